/*
 * Lists, searches, deletes and re-indexes files on local storage, keeping the media index in step
 * with each deletion or move. listDirectory either reads one directory or, given a filter, walks
 * the whole tree below it through findFilesMatching, then splits the results into folder items and
 * file items. deleteRecursive and renameCachedPaths call the media indexer for every path they
 * touch, so the index follows the disk.
 */
package hp.aurelionsol.kindred.files;

import android.content.Context;

import hp.aurelionsol.kindred.media.scan.MediaIndexer;
import hp.aurelionsol.kindred.model.FileItem;
import hp.aurelionsol.kindred.model.ListPair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	/**
	 * Returns null only when something throws. A missing or unreadable directory makes listFiles
	 * return null, which yields two empty lists instead.
	 */
	public static ListPair listDirectory(String dirName,Context context,String filter){
		try{
			 ArrayList<FileItem> folders = new ArrayList<FileItem>();
		     ArrayList<FileItem> files = new ArrayList<FileItem>();
			 File rootDir = new File(dirName);
			 File[] dirList;
			 if(filter!=null&&filter.length()>0){
				 final List<File> searchedFiles = findFilesMatching(filter.toLowerCase(), rootDir);
				 dirList = new File[searchedFiles.size()];
				 searchedFiles.toArray(dirList);
			 }else
				dirList = rootDir.listFiles();
			 if(dirList!=null&&dirList.length>0){
				 for(int i=0;i<dirList.length;i++){
					 String fullName = dirList[i].getAbsolutePath();
					 String fileName = getFileName(fullName);
					 if(dirList[i].isDirectory()){
					     folders.add(new FileItem(fileName,fullName,0,dirList[i].lastModified(),true));
					 }else{
						 files.add(new FileItem(fileName,fullName,dirList[i].length(),dirList[i].lastModified(),false));
					 }
				 }
			 }
			 return new ListPair(folders,files);
		}catch(Exception e){
		}
		return null;
	}
	
	/**
	 * Matches names case-insensitively, since the caller lowercases the filter. It descends into
	 * every directory, matching or not, so a matching folder is listed along with its matching
	 * contents.
	 */
	private static List<File> findFilesMatching(String filter,File rootDir){
		final List<File> files = new ArrayList<File>();
		final File[] childFiles = rootDir.listFiles();
		if(childFiles!=null){
			for(File f:childFiles){
				if(f.getName().toLowerCase().contains(filter)){
					files.add(f);
				}
				if(f.isDirectory()){
					files.addAll(findFilesMatching(filter, f));
				}
			}
		}
		return files;
	}
	
	public static void deleteRecursive(File f,Context context) {
		// Children are deleted first so the directory is empty when its own delete runs.
		if(f.isDirectory()){
			final File[] childFiles = f.listFiles(); 
			if(childFiles!=null)
			for (File child : childFiles)
	        deleteRecursive(child,context);
	    }
	    f.delete();
	    // The index entry is dropped even if the delete failed.
	    MediaIndexer.getInstance(context).deleteFile(f.getAbsolutePath());
	}
	
	public static void renameCachedPaths(File rootDir,String replaceWith,String replacePattern,Context context){
		 final File[] childFiles = rootDir.listFiles();
		 if(childFiles!=null){ 
			 for(File f:childFiles){
			     if(f.isDirectory()){
			    	 renameCachedPaths(f, replaceWith, replacePattern,context);
			     }else{
			    	 // Rebuilds the old path by swapping the first replacePattern.length()
			    	 // characters for replaceWith. For example, with replacePattern /sdcard/new
			    	 // and replaceWith /sdcard/old, /sdcard/new/a.jpg drops /sdcard/old/a.jpg from
			    	 // the index and scans the new path.
			    	 MediaIndexer.getInstance(context).deleteFile(replaceWith+f.getAbsolutePath().substring(replacePattern.length()));
			    	 MediaIndexer.getInstance(context).scanFile(f.getAbsolutePath());
			     }
			}
		}
	}
	
	public static void createParentDirs(String fullName) throws Exception{
		String[] dirs = fullName.split("/");
		String path = "";
		// For /a/b/c.txt the split gives "", a, b, c.txt. The loop skips the first and last parts
		// and builds /a, then /a/b, so the path must be absolute.
		for(int i=1;i<dirs.length-1;i++){
			path = path+"/"+dirs[i];
			File parentFolder = new File(path);
			if(parentFolder.exists()==false){
				boolean success = parentFolder.mkdirs();
				if(success==false){
					throw new Exception("Exception creating dirs");
				}
			}
		}
	}
	
	private static String getFileName(String fullName){
		int nameStart = fullName.lastIndexOf("/");
		String name = fullName;
		if(nameStart>=0)
			name = fullName.substring(nameStart+1);
		return name;
	}
	
}

/*
 * Serves a device's storage over HTTP: handleRequest takes a request URI, chooses a branch by path
 * prefix, parses the query string itself and writes a full response to the given stream through
 * HttpWriter. The branches cover directory listing pages, images, fixed resources from
 * RawResourceCache, XML replies built from templates whose ##status##, ##total## and ##uploaded##
 * markers are replaced, rename and delete, single-file or zipped downloads, and viewing a file by
 * absolute path. Zipped downloads recurse through addToZip, which shares the caller's set of
 * written entry names and set of failed paths, so repeated names are skipped and unreadable paths
 * go into a closing README entry. IOExceptions while building a zip are rethrown as
 * LicenseMessageException.
 */
package hp.aurelionsol.kindred.server;

import android.content.Context;
import android.os.Environment;

import hp.aurelionsol.kindred.web.cache.HandlerRegistry;
import hp.aurelionsol.kindred.web.cache.RawResourceCache;
import hp.aurelionsol.kindred.exceptions.LicenseException;
import hp.aurelionsol.kindred.exceptions.LicenseMessageException;
import hp.aurelionsol.kindred.media.scan.MediaIndexer;
import hp.aurelionsol.kindred.model.ByteEntry;
import hp.aurelionsol.kindred.model.FileSizes;
import hp.aurelionsol.kindred.model.ListPair;
import hp.aurelionsol.kindred.files.FileUtils;
import hp.aurelionsol.kindred.files.ImageLoader;
import hp.aurelionsol.kindred.http.HttpWriter;
import hp.aurelionsol.kindred.http.MimeTypes;
import hp.aurelionsol.kindred.netinfo.DataUsageTracker;
import hp.aurelionsol.kindred.ui.dialog.PageBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.Deflater;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * Has no fields, so every call works only on its arguments, the file system and the static
 * services it calls.
 */
public class WebRequestHandler {

	// Recursively adds a folder to the zip stream; returns the number of file bytes written.
	private static long addToZip(final String folder, final String zipFile, ZipArchiveOutputStream zout, Set failed,
			Context context, Set added) throws LicenseMessageException, IOException {

		// Copy buffer size per read; each read writes at most this many bytes into the current
		// entry.
		final int BUFFER = 8192;
		// Declared outside the loop so the outer finally can still close the last opened stream if
		// a SecurityException leaves the loop while a file is open.
		BufferedInputStream origin = null;
		long total = 0;
		try {
			// The trailing slash makes this a directory entry, so empty folders still show up in
			// the archive.
			ZipArchiveEntry ze = new ZipArchiveEntry(zipFile + "/");
			zout.putArchiveEntry(ze);
			zout.closeArchiveEntry();
			// Entry names go into the shared set so a later request for the same name, from the
			// caller or another recursion, is skipped rather than written twice.
			added.add(zipFile + "/");
			File f = new File(folder);
			File[] files = f.listFiles();
			// listFiles returns null when the folder cannot be listed; the folder is recorded as
			// failed and its directory entry stays in the archive with nothing under it.
			if (files == null) {
				failed.add(folder);
				return total;
			}
			for (int i = 0; i < files.length; i++) {
				String filePath = folder + "/" + files[i].getName();
				if (files[i].isDirectory()) {
					// Child folders keep the zip name as a prefix, e.g. folder "/sd/a" saved as
					// "a" with child "b" becomes entry "a/b/", and their byte counts add to this
					// total.
					total += addToZip(filePath, zipFile + "/" + files[i].getName(), zout, failed, context, added);
					continue;
				}
				try {
					// A name already in the set is skipped silently; it is neither rewritten nor
					// recorded as failed.
					if (!added.contains(zipFile + "/" + files[i].getName())) {
						byte data[] = new byte[BUFFER];
						FileInputStream fi = new FileInputStream(filePath);
						origin = new BufferedInputStream(fi);
						ze = new ZipArchiveEntry(zipFile + "/" + files[i].getName());
						zout.putArchiveEntry(ze);
						added.add(zipFile + "/" + files[i].getName());
						int count;
						while ((count = origin.read(data, 0, BUFFER)) != -1) {
							zout.write(data, 0, count);
							// The total counts uncompressed file bytes read, not the bytes the zip
							// stream sends.
							total += count;
						}
						zout.closeArchiveEntry();
					}
				} catch (Exception e) {
					failed.add(filePath);
					try {
						zout.closeArchiveEntry();
					} catch (Exception e1) {
					}
				} finally {
					try {
						if (origin != null)
							origin.close();
					} catch (IOException e) {
						throw new LicenseMessageException("Error while creating zip file");
					}
				}
			}
		} catch (SecurityException e) {
			failed.add(folder);
		} finally {
			if (origin != null)
				origin.close();
		}
		return total;
	}

	/**
	 * Every branch writes its own response; requests that match no prefix, or lack the parameters
	 * a branch needs, return without writing anything.
	 */
	public static void handleRequest(BufferedOutputStream os, String uri, boolean headerOnly, Context context,
			String host, int browser) throws LicenseMessageException, IOException {

		// Only the part before the first "?" picks the branch; the part after it holds
		// "&"-separated key=value pairs.
		String[] uriSplit = uri.split("\\?");
		if (uriSplit == null || uriSplit.length <= 0)
			return;
		// Only the browse test below uses this lowercased path; the other branches test uri as
		// received, so their prefixes match case-sensitively.
		uriSplit[0] = uriSplit[0].toLowerCase();
		if (uriSplit[0].equals("/"))
			uriSplit[0] = "/browse";
		// Any path starting with "/browse", including the root mapped above, renders a directory
		// listing page.
		if (uriSplit[0].startsWith("/browse")) {
			String sortfield = "";
			String sortorder = "";
			String showthumbs = "";
			String currentpath = "";
			String[] params;
			if (uriSplit.length > 1) {
				params = uriSplit[1].split("&");
				if (params != null && params.length > 0) {
					sortfield = "";
					sortorder = "";
					showthumbs = "";
					currentpath = "";
					for (int i = 0; i < params.length; i++) {
						// Splitting on "=" keeps only the text up to the next "=", so "path=/a=b"
						// yields "/a"; pairs with no value are skipped, and keys are matched
						// case-insensitively.
						String[] p = params[i].split("=");
						if (p != null && p.length > 1) {
							p[1] = URLDecoder.decode(p[1], "UTF-8");
							p[0] = p[0].toLowerCase();
							if (p[0].equals("path"))
								currentpath = p[1];
							else if (p[0].equals("filter")) {

							} else if (p[0].equals("sfield")) {
								p[1] = p[1].toLowerCase();
								// Only the listed letters are kept; any other value leaves the
								// field empty, which later keeps the default sort.
								if (p[1].equals("n") || p[1].equals("s") || p[1].equals("d"))
									sortfield = p[1];
							} else if (p[0].equals("sorder")) {
								p[1] = p[1].toLowerCase();
								if (p[1].equals("a") || p[1].equals("d"))
									sortorder = p[1];
							} else if (p[0].equals("thumbs")) {
								p[1] = p[1].toLowerCase();
								if (p[1].equals("y"))
									showthumbs = p[1];
							}
						}
					}

				}
			}

			// A path that does not exist, or whose check throws, is dropped so the listing falls
			// back to the default folder below.
			try {
				if (currentpath.length() > 0) {
					currentpath = currentpath.replaceAll("<.*script.*>", "");
					File fl = new File(currentpath);
					if (!fl.exists()) {
						currentpath = "";
					}
				}
			} catch (Exception e) {
				currentpath = "";
			}
			if (currentpath.length() > 0) {
			}
			// Default folder: the external storage root when it is mounted, otherwise the file
			// system root.
			if (currentpath.length() == 0) {
				currentpath = "/";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					currentpath = Environment.getExternalStorageDirectory().getAbsolutePath();
			}

			// sort field code (n -> 1, s -> 2, d -> 3) and order (1, or -1 for "d")
			int sortf = 1;
			int sorto = 1;
			// Both a field and an order must be given; "sfield=s" alone still sorts with field 1
			// and order 1.
			if (sortfield != null && sortorder != null && sortfield.length() > 0 && sortorder.length() > 0) {
				if (sortfield.equals("s"))
					sortf = 2;
				else if (sortfield.equals("d"))
					sortf = 3;
				if (sortorder.equals("d"))
					sorto = -1;
			}
			// The folder is listed first and the page built from that list, so the listing and the
			// page always refer to the same path.
			ListPair fileList = FileUtils.listDirectory(currentpath, context, "");
			String doc = PageBuilder.buildPage(fileList, currentpath, sortf, sorto, showthumbs, context, "");
			HttpWriter.writeTextResponse(os, doc, headerOnly, "text/html", "200",
					"OK", null, null, context, host, false, true);
		} else if (uri.startsWith("/imgs")) {
			if (uriSplit.length > 1) {
				String[] params = uriSplit[1].split("&");
				if (params != null && params.length > 0) {
					String img = "";
					String thumb = "";
					for (int i = 0; i < params.length; i++) {
						String[] p = params[i].split("=");
						if (p != null && p.length > 1) {
							p[1] = URLDecoder.decode(p[1], "UTF-8");
							p[0] = p[0].toLowerCase();
							if (p[0].equals("img"))
								img = p[1];
							else if (p[0].equals("thumb"))
								thumb = p[1];
						}
					}
					if (img.length() > 0) {
						ByteEntry imgContent = null;
						// "thumb=y", in any case, sends a resized copy through resizeAndEncode;
						// any other value loads the image through loadAssetResource.
						if (thumb != null && thumb.equalsIgnoreCase("y"))
							imgContent = ImageLoader.resizeAndEncode(img);
						else
							imgContent = ImageLoader.loadAssetResource(img, context);
						HttpWriter.writeEntry(os, imgContent, headerOnly, true, false);
					}
				}
			}
		} else if (uri.startsWith("/upload")) {
			// Fixed resources are fetched by key from RawResourceCache and sent unchanged with a
			// content type matching the requested file.
			HttpWriter.writeTextResponse(os, RawResourceCache.getResource("U", context), headerOnly,
					"text/html", "200", "OK", null, null, context, host, true,
					false);
		} else if (uri.startsWith("/jquery.js")) {
			HttpWriter.writeTextResponse(os, RawResourceCache.getResource("J", context), headerOnly,
					"application/x-javascript", "200", "OK", null, null, context,
					host, true, false);
		} else if (uri.startsWith("/jscript4.js")) {
			HttpWriter.writeTextResponse(os, RawResourceCache.getResource("JS", context),
					headerOnly, "application/x-javascript", "200", "OK", null, null,
					context, host, true, false);
		} else if (uri.startsWith("/style3.css")) {
			HttpWriter.writeTextResponse(os, RawResourceCache.getResource("C", context), headerOnly,
					"text/css", "200", "OK", null, null, context, host, true,
					false);
		} else if (uri.startsWith("/upstatus")) {
			if (uriSplit.length > 1) {
				String[] params = uriSplit[1].split("&");
				if (params != null && params.length > 0) {
					String uploadId = "";
					for (int i = 0; i < params.length; i++) {
						String[] p = params[i].split("=");
						if (p != null && p.length > 1) {
							p[1] = URLDecoder.decode(p[1], "UTF-8");
							p[0] = p[0].toLowerCase();
							// Only the first "i" parameter counts; the loop stops there.
							if (p[0].equals("i")) {
								uploadId = p[1];
								break;
							}
						}
					}
					if (uploadId.length() > 0) {
						FileSizes fs = HandlerRegistry.getStatus(uploadId);
						String progr = RawResourceCache.getResource("US", context);
						// With no status recorded for the id, the template is filled with "P", "0"
						// and "0" instead.
						if (fs != null) {
							progr = progr.replace("##status##", fs.getStatus());
							progr = progr.replace("##total##", fs.getTotalSize());
							progr = progr.replace("##uploaded##", fs.getUploadedSize());
						} else {
							progr = progr.replace("##status##", "P");
							progr = progr.replace("##total##", "0");
							progr = progr.replace("##uploaded##", "0");
						}
						HttpWriter.writeTextResponse(os, progr, headerOnly, "text/xml", "200",
								"OK", null, null, context, host, false, false);
					}
				}
			}
		} else if (uri.startsWith("/checkfile")) {
			String currentpath = "";
			if (uriSplit.length > 1) {
				String[] params = uriSplit[1].split("&");
				if (params != null && params.length > 0) {
					currentpath = "";
					String fname = "";
					for (int i = 0; i < params.length; i++) {
						String[] p = params[i].split("=");
						if (p != null && p.length > 1) {
							p[1] = URLDecoder.decode(p[1], "UTF-8");
							p[0] = p[0].toLowerCase();
							if (p[0].equals("path"))
								currentpath = p[1];
							else if (p[0].equals("file"))
								fname = p[1];
						}
					}
					if (currentpath != null && currentpath.length() > 0)
						if (fname != null && fname.length() > 0) {
							// The root path gets no extra separator: path "/" with file "a.txt"
							// gives "/a.txt", path "/sd" gives "/sd/a.txt".
							File tempf = new File(currentpath
									+ (currentpath.equals("/") ? fname : ("/" + fname)));
							String progr = RawResourceCache.getResource("FC", context);
							// The template marker becomes "N" when the file is missing and "Y"
							// when it exists.
							if (tempf == null || !tempf.exists()) {
								progr = progr.replace("##status##", "N");
							} else
								progr = progr.replace("##status##", "Y");

							HttpWriter.writeTextResponse(os, progr, headerOnly, "text/xml", "200",
									"OK", null, null, context, host, false, false);
						}
				}
			}
		} else if (uri.startsWith("/checkfolder")) {
			String currentpath = "";
			if (uriSplit.length > 1) {
				String[] params = uriSplit[1].split("&");
				if (params != null && params.length > 0) {
					currentpath = "";
					String fname = "";
					for (int i = 0; i < params.length; i++) {
						String[] p = params[i].split("=");
						if (p != null && p.length > 1) {
							p[1] = URLDecoder.decode(p[1], "UTF-8");
							p[0] = p[0].toLowerCase();
							if (p[0].equals("path"))
								currentpath = p[1];
							else if (p[0].equals("file"))
								fname = p[1];
						}
					}
					if (currentpath != null && currentpath.length() > 0)
						if (fname != null && fname.length() > 0) {
							File tempf = new File(currentpath
									+ (currentpath.equals("/") ? fname : ("/" + fname)));
							String progr = RawResourceCache.getResource("FC", context);
							// A missing folder is created with all missing parents, and the reply
							// still says "N", meaning it did not exist before this request.
							if (tempf == null || !tempf.exists()) {
								if (tempf != null)
									tempf.mkdirs();
								progr = progr.replace("##status##", "N");
							} else
								progr = progr.replace("##status##", "Y");

							HttpWriter.writeTextResponse(os, progr, headerOnly, "text/xml", "200",
									"OK", null, null, context, host, false, false);
						}
				}
			}
		} else if (uri.startsWith("/rename")) {
			String currentpath = "";
			String fname = "";
			String nfname = "";
			if (uriSplit.length > 1) {
				String[] params = uriSplit[1].split("&");
				if (params != null && params.length > 0) {
					currentpath = "";
					fname = "";
					nfname = "";
					for (int i = 0; i < params.length; i++) {
						String[] p = params[i].split("=");
						if (p != null && p.length > 1) {
							p[1] = URLDecoder.decode(p[1], "UTF-8");
							p[0] = p[0].toLowerCase();
							if (p[0].equals("path"))
								currentpath = p[1];
							else if (p[0].equals("file"))
								fname = p[1];
							else if (p[0].equals("nfile"))
								nfname = p[1];
						}
					}
				}
				// All three of path, old name and new name must be present; otherwise nothing is
				// written.
				if (currentpath != null && currentpath.length() > 0)
					if (fname != null && fname.length() > 0)
						if (nfname != null && nfname.length() > 0) {
							File tempf = new File(
									currentpath + (currentpath.equals("/") ? nfname : ("/" + nfname)));
							String progr = RawResourceCache.getResource("FC", context);
							// The rename is tried only when the new name is free; a taken name, a
							// missing source or a failed renameTo all reply "Y", and a successful
							// rename replies "N".
							if (tempf == null || !tempf.exists()) {
								File tempf1 = new File(
										currentpath + (currentpath.equals("/") ? fname : ("/" + fname)));
								if (tempf1 != null && tempf1.exists() && tempf1.renameTo(tempf)) {
									// A renamed folder has its cached paths moved from old to new
									// prefix; a renamed file is removed from the media index under
									// its old path and scanned under its new one.
									if (tempf != null && tempf.isDirectory()) {
										FileUtils.renameCachedPaths(tempf,
												currentpath + (!currentpath.equals("/") ? "/" + fname : fname),
												currentpath + (!currentpath.equals("/") ? "/" + nfname : nfname),
												context);
									} else {
										MediaIndexer.getInstance(context).deleteFile(currentpath
												+ (!currentpath.equals("/") ? "/" + fname : fname));
										MediaIndexer.getInstance(context).scanFile(currentpath
												+ (!currentpath.equals("/") ? "/" + nfname : nfname));
									}
									progr = progr.replace("##status##", "N");
								} else {
									progr = progr.replace("##status##", "Y");
								}
							} else
								progr = progr.replace("##status##", "Y");

							HttpWriter.writeTextResponse(os, progr, headerOnly, "text/xml", "200",
									"OK", null, null, context, host, false, false);
						}
			}
		} else if (uri.startsWith("/delete")) {
			String currentpath = "";
			String files = "";
			if (uriSplit.length > 1) {
				String[] params = uriSplit[1].split("&");
				if (params != null && params.length > 0) {
					currentpath = "";
					files = "";
					for (int i = 0; i < params.length; i++) {
						String[] p = params[i].split("=");
						if (p != null && p.length > 1) {
							p[1] = URLDecoder.decode(p[1], "UTF-8");
							p[0] = p[0].toLowerCase();
							if (p[0].equals("path"))
								currentpath = p[1];
							else if (p[0].equals("files"))
								files = p[1];
						}
					}
				}
				if (currentpath != null && currentpath.length() > 0)
					if (files != null && files.length() > 0) {
						// The files value is one string with names separated by the literal text
						// "s/s", e.g. "a.txts/sb.txt" gives "a.txt" and "b.txt".
						String[] filelist = files.split("s/s");
						if (filelist != null && filelist.length > 0) {
							for (int x = 0; x < filelist.length; x++) {
								File tempf = new File(
										currentpath + (currentpath.equals("/") ? filelist[x] : ("/" + filelist[x])));
								// Names that do not exist are skipped, and the reply is always "Y"
								// once path and files were given.
								if (tempf != null && tempf.exists()) {
									FileUtils.deleteRecursive(tempf, context);
								}
							}

						}
						String progr = RawResourceCache.getResource("FC", context);
						progr = progr.replace("##status##", "Y");
						HttpWriter.writeTextResponse(os, progr, headerOnly, "text/xml", "200",
								"OK", null, null, context, host, false, false);
					}
			}
		} else if (uri.startsWith("/download")) {
			String currentpath = "";
			String files = "";
			String name = "";
			String abs = "";
			String curdir = "";
			// Storage root used for "abs=y" downloads; it stays empty when storage is not mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				curdir = Environment.getExternalStorageDirectory().getAbsolutePath();
			// The trailing slash is removed because entries are appended to this root with no
			// separator added.
			if (curdir.endsWith("/"))
				curdir = curdir.substring(0, curdir.length() - 1);
			long total = 0;
			if (uriSplit.length > 1) {
				String[] params = uriSplit[1].split("&");
				if (params != null && params.length > 0) {
					currentpath = "";
					files = "";
					name = "";
					abs = "";
					for (int i = 0; i < params.length; i++) {
						String[] p = params[i].split("=");
						if (p != null && p.length > 1) {
							p[1] = URLDecoder.decode(p[1], "UTF-8");
							p[0] = p[0].toLowerCase();
							if (p[0].equals("path"))
								currentpath = p[1];
							else if (p[0].equals("files"))
								files = p[1];
							else if (p[0].equals("name"))
								name = p[1];
							else if (p[0].equals("abs"))
								abs = p[1];
						}
					}
				}
				if (currentpath != null && currentpath.length() > 0)
					if (files != null && files.length() > 0)
						if (name != null && name.length() > 0) {
							String[] filelist = null;
							// With "abs=y" names are split on "s//s" and resolved against the
							// storage root; otherwise they are split on "s/s" and resolved against
							// path.
							if (abs.equalsIgnoreCase("y"))
								filelist = files.split("s//s");
							else
								filelist = files.split("s/s");
							if (filelist != null && filelist.length > 0) {
								boolean singleFile = false;
								// A lone name that is an existing regular file is sent as it is; a
								// lone folder, or a missing file, falls through to the zip path.
								if (filelist.length == 1) {
									File singlef = new File(
											abs.equalsIgnoreCase("y") ? (curdir + filelist[0])
													: (currentpath + (currentpath.equals("/") ? filelist[0]
															: ("/" + filelist[0]))));
									if (singlef != null && singlef.exists() && !singlef.isDirectory()) {
										HttpWriter.writeFile(os, singlef, headerOnly, false, false, browser);
										total = singlef.length();
										singleFile = true;
									}
								}
								if (!singleFile) {
									ZipArchiveOutputStream zipout = null;
									BufferedInputStream fin = null;
									try {
										Set added = new HashSet();

										// The download headers go out before the zip stream wraps
										// os, so the archive bytes follow directly after them.
										HttpWriter.writeDownload(os, name, headerOnly, false, false, browser);
										zipout = new ZipArchiveOutputStream(os);
										// Entries are stored without compression.
										zipout.setLevel(Deflater.NO_COMPRESSION);
										byte[] buffer = new byte[8192];
										Set failed = new HashSet();
										// Names are handled from last to first, so when two names
										// share an entry name, the later one in the list is the
										// one written.
										for (int x = (filelist.length - 1); x > -1; x--) {
											File tempf = new File(abs.equalsIgnoreCase("y") ? (curdir + filelist[x])
													: (currentpath + (currentpath.equals("/") ? filelist[x]
															: ("/" + filelist[x]))));
											// Folders are added recursively under their own name
											// as entry prefix and share the added and failed sets
											// with this loop.
											if (tempf != null && tempf.isDirectory()) {
												total += addToZip(
														abs.equalsIgnoreCase("y") ? (curdir + filelist[x])
																: (currentpath + (currentpath.equals("/") ? filelist[x]
																		: ("/" + filelist[x]))),
														filelist[x], zipout, failed, context, added);
												continue;
											}
											try {
												// File entries use the name exactly as given,
												// without the base path.
												if (!added.contains(filelist[x])) {
													fin = new BufferedInputStream(new FileInputStream(tempf));
													zipout.putArchiveEntry(new ZipArchiveEntry(filelist[x]));
													added.add(filelist[x]);
													int read;
													while ((read = fin.read(buffer, 0, 8192)) != -1) {
														zipout.write(buffer, 0, read);
														total += read;
													}
													zipout.closeArchiveEntry();
												}
											} catch (Exception e) {
												failed.add(
														abs.equalsIgnoreCase("y") ? (curdir + filelist[x])
																: (currentpath + (currentpath.equals("/")
																		? filelist[x]
																		: ("/" + filelist[x]))));
												try {
													zipout.closeArchiveEntry();
												} catch (Exception e1) {
												}
											} finally {
												try {
													if (fin != null)
														fin.close();
												} catch (IOException e) {
													throw new LicenseMessageException("Error while creating zip file");
												}
											}
										}

										// Every path that could not be read is listed, one per
										// line, in a text entry added last.
										if (failed != null && failed.size() > 0) {
											String failedmsg = "-- WiFi File Browser notice --\r\n\r\nSome files could not be downloaded:\r\n\r\n";
											Iterator it = failed.iterator();
											while (it.hasNext()) {
												failedmsg += ((String) it.next()) + ": Permission denied\r\n";
											}
											ByteArrayInputStream stream = new ByteArrayInputStream(
													failedmsg.getBytes("UTF-8"));
											fin = new BufferedInputStream(stream);
											zipout.putArchiveEntry(new ZipArchiveEntry(
													"a_README_" + name.substring(0, name.length() - 4) + ".txt"));
											int read;
											while ((read = fin.read(buffer, 0, 8192)) != -1) {
												zipout.write(buffer, 0, read);
											}
											zipout.closeArchiveEntry();
											if (fin != null)
												fin.close();
										}
										// Closing writes the zip's central directory; the finally
										// block below closes the streams again.
										zipout.close();
									} catch (IOException e) {
										throw new LicenseMessageException("Error while creating zip file");
									} finally {
										if (fin != null)
											try {
												fin.close();
											} catch (IOException e) {
												throw new LicenseMessageException("Error while creating zip file");
											}
										if (zipout != null)
											try {
												zipout.close();
											} catch (IOException e) {
												throw new LicenseMessageException("Error while creating zip file");
											}
									}
								}

							}
						}
			}
			// Counts the bytes of the file, or of all zipped files, as sent data; a request that
			// sends nothing adds zero.
			DataUsageTracker.getInstance(context).addTx(total);
		} else if (uri.startsWith("/login")) {
			HttpWriter.writeTextResponse(os, RawResourceCache.getResource("L", context),
					headerOnly, "text/html", "200", "OK", null, null, context, host,
					true, false);

		} else if (uri.startsWith("/favicon.ico")) {
			ByteEntry imgcontent;
			// Loaded through the same asset loader as non-thumbnail images and sent with
			// writeEntry.
			imgcontent = ImageLoader.loadAssetResource("favicon" + ".ico", context);
			HttpWriter.writeEntry(os, imgcontent, headerOnly, true, false);
		} else if (uri.startsWith("/viewfile")) {
			if (uriSplit.length > 1) {
				String[] params = uriSplit[1].split("&");
				if (params != null && params.length > 0) {
					String path = "";
					for (int i = 0; i < params.length; i++) {
						String[] p = params[i].split("=");
						if (p != null && p.length > 1) {
							p[1] = URLDecoder.decode(p[1], "UTF-8");
							p[0] = p[0].toLowerCase();
							if (p[0].equals("path"))
								path = p[1];
						}
					}
					// The path is used as given; the file is sent only when MimeTypes returns a
					// non-empty type for it and it names an existing regular file.
					if (path.length() > 0) {
						String mime = MimeTypes.getMimeType(path);
						if (mime != null && mime.length() > 0) {
							File file = new File(path);
							if (file.exists() && file.isFile()) {
								// The type found for the path is passed along, so the response
								// carries that content type.
								HttpWriter.writeFileWithType(os, file, headerOnly, false, false, mime);
							}
						}
					}
				}
			}
		}

	}
}

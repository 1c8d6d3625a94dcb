/*
 * Holds one process-wide int, starting at 0, behind static accessors.
 */
package hp.aurelionsol.kindred.state;

public class ValueHolder {

	private static int value = 0;
	
	public static int getValue(){
		return value;
	}
	
	public static void setValue(int value){
		ValueHolder.value = value;
	}
}

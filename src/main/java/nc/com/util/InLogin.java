/*
 * Declares one no-argument callback, doSth, for implementers to run.
 */
package nc.com.util;

public interface InLogin {
		public  void doSth();
}

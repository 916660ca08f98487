/*
 * Single-method callback that receives a boolean login result.
 */
package nc.com.logic;

public interface SinaLoginCallBack {

	public void sinaCallBack(boolean callBackResult);
	
}

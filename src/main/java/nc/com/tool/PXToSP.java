package nc.com.tool;

public class PXToSP {
	/**
	 * Pixels of spValue at the given scale. The product does not depend on the order, so callers
	 * pass (scale, size) and (size, scale) alike.
	 */
	public static int sp2px(float fontScale, float spValue) {
		return (int) (spValue * fontScale + 0.5f);
	}
}

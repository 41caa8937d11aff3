/*
 * Holds three Unicode-escaped payment-method labels, addressed by their position in the array.
 */
package peltevel;

public interface PaymentTypes {
	public static final String paymentTypes[] = {
			"\u53D1\u9001\u77ED\u4FE1\u8D2D\u4E70",
			"\u7528\u6E38\u620FK\u5E01\u8D2D\u4E70", "\u7528\u795E\u5DDE\u884C\u5361\u8D2D\u4E70" };

}

package com.galnovio.wonderfie.payment;

/**
 * Passes a change of the member's storage space on to the IPaymentTrigger triggers.
 */
public final class PaymentHelper {

	public static void notifySpaceChanged() {
		for (int i = 0; i < IPaymentTrigger.triggers.length; i++) {
			try {
				IPaymentTrigger trigger = (IPaymentTrigger) Class.forName(IPaymentTrigger.triggers[i]).newInstance();
				trigger.paymentSuccess();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

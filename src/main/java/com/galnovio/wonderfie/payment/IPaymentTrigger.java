package com.galnovio.wonderfie.payment;

/**
 * Told when a storage purchase has finished by PaymentHelper, which creates each class named in
 * triggers by its no-argument constructor.
 */
public interface IPaymentTrigger {

	String[] triggers = new String[] {
			"com.galnovio.wonderfie.book.BookTrigger"
	};

	void paymentSuccess();

}

package com.tencent.unipay.plugsdk;

/** Stand-in for Tencent unipay's payment result, which is not part of this project. */
public class UnipayResponse {
	/** 0 when the payment went through. */
	public int resultCode;
	/** 0 when paid. */
	public int payState;
}

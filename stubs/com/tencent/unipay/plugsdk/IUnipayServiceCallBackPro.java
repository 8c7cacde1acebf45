package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

/** Stand-in for Tencent unipay's payment callback, which is not part of this project. */
public interface IUnipayServiceCallBackPro {
	void UnipayCallBack(UnipayResponse response) throws RemoteException;

	void UnipayNeedLogin() throws RemoteException;

	/** The base that callers extend. */
	abstract class Stub implements IUnipayServiceCallBackPro {
	}
}

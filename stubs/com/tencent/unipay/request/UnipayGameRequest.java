package com.tencent.unipay.request;

import java.io.Serializable;

/** Stand-in for Tencent unipay's game-currency payment request, which is not part of this project. */
public class UnipayGameRequest implements Serializable {
	public String openid;
	public String openkey;
	public String payToken;
	public String pf;
	public String pfKey;
	public String zoneId;
	/** In the game currency. */
	public int amount;
}

/*
 * Holds one card's details, set through the constructor and read back through the ZMCreditCard
 * getters, so it can be passed to the manager's expiry and default-card helpers.
 */
package nz.co.obnelio.android.library.managers.creditcard;

import nz.co.obnelio.android.library.model.ZMCreditCard;

public class ZMSimpleCreditCard implements ZMCreditCard
{
	String		mName;
	/**
	 * Expiry month and year are parsed as integers and joined into MMYY by the manager, so
	 * two-digit strings such as "01" and "16" are expected.
	 */
	String		mExpiryMonth;
	String		mExpiryYear;
	String		mTrailingDigits;
	String		mNickname;
	/**
	 * Matched with equals in the default-card and token lookups, so null throws there.
	 */
	String		mToken;
	ZMCreditCardType mType;

	public ZMSimpleCreditCard(String name, String expiryMonth,
			String expiryYear, String trailingDigits,
			String nickname, String token, ZMCreditCardType type)
	{
		this.mName = name;
		this.mExpiryMonth = expiryMonth;
		this.mExpiryYear = expiryYear;
		this.mTrailingDigits = trailingDigits;
		this.mNickname = nickname;
		this.mToken = token;
		this.mType = type;
	}

	@Override
	public String getName()
	{
		return mName;
	}

	@Override
	public String getExpiryMonth()
	{
		return mExpiryMonth;
	}

	@Override
	public String getExpiryYear()
	{
		return mExpiryYear;
	}

	@Override
	public String getTrailingDigits()
	{
		return mTrailingDigits;
	}

	@Override
	public String getNickname()
	{
		return mNickname;
	}

	@Override
	public String getToken()
	{
		return mToken;
	}

	@Override
	public ZMCreditCardType getType()
	{
		return mType;
	}

}

/*
 * An adapter that signs users in and takes payments: ISDKFunc plus the purchase calls.
 */
package com.alsalin.sdkbase;

public interface IAccountPayFunc extends ISDKFunc
{
    public void pay(int itemId, String price, String currency, String extras);

    public void doAutoRebuyGoods();

    public void doConsumeGoods();

    public void startService();
}

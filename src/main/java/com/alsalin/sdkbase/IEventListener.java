/*
 * What an adapter reports back to SDKManager.
 */
package com.alsalin.sdkbase;

public interface IEventListener
{
    /**
     * SDKManager answers the waiting login handler with these values under the parameters' names.
     */
    public void onLogin(int sdkType, int code, String uid, String username, String token);

    /**
     * Each argument becomes a key of the same name in the answer to the waiting pay handler.
     */
    public void onPay(int code, String orderId, String packageName, String productId, int itemId,
            String purchaseToken, String signature, String purchaseData, String price, String currency,
            String extras);

    /**
     * Carries no handler; the game is told at once.
     */
    public void onSDKSwitchAccount();
}

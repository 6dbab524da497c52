/*
 * Mutable bean that carries one purchase's identifying and result details through the purchase
 * code. Each field has a plain getter and setter with no checks, so an unset string reads as null
 * and an unset number as 0.
 */
package mm.purchasesdk.core.model;

public class PayInfo {
    private String appId;
    private String orderId;
    /**
     * Held as an int, unlike the double product_price in the platform's Order, so moving a price
     * between the two needs an explicit cast or rounding.
     */
    private int orderPrice;
    private String payType;
    /**
     * Result code with no named values in this class; it reads 0 until setResult is called.
     */
    private int result;
    private String packageName;
    private String version;
    private String channel;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}

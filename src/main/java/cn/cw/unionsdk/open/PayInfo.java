/*
 * Describes one purchase passed to UnionSdk.pay: the price, the server id, a product name and
 * description, and a free custom string. It can be built empty and filled through setters, or
 * filled all at once through the five-argument constructor.
 */
package cn.cw.unionsdk.open;

/**
 * 支付信息对象类
 */
public class PayInfo {
	/**
	 * Both channel classes in this document multiply price by 100 before handing it to their
	 * payment calls, so a price of 6.0 is passed on as 600.0.
	 */
	private float price;
	private String serverId;
	private String productName;
	private String productDesc;
	private String cutsomInfo;

	public PayInfo() {
	}

	public PayInfo(float price, String serverId, String productName, String productDesc, String cutsomInfo) {
		super();
		this.price = price;
		this.serverId = serverId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.cutsomInfo = cutsomInfo;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getCutsomInfo() {
		return cutsomInfo;
	}

	public void setCutsomInfo(String cutsomInfo) {
		this.cutsomInfo = cutsomInfo;
	}

}

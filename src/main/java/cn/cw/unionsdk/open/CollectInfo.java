/*
 * Holds the data-collection values a caller passes to collectData on a UnionSdk: an int data type,
 * a server id, a role name and a free extra string. It can be built empty and filled through
 * setters, or filled all at once through the four-argument constructor.
 */
package cn.cw.unionsdk.open;

/**
 * 数据收集对象类
 */
public class CollectInfo {
	private int dataType;
	private String serverId;				//服务器id
	private String roleName;				//角色名称
	private String extend;					//扩展字段
	
	public CollectInfo() {
	}
	
	public CollectInfo(int dataType, String serverid, String rolename, String extend) {
		this.dataType = dataType;
		this.serverId = serverid;
		this.roleName = rolename;
		this.extend = extend;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	/**
	 * The accessors are spelled getServerid and getRolename, not getServerId and getRoleName, so
	 * calling code must use these exact names.
	 */
	public String getServerid() {
		return serverId;
	}
	public void setServerid(String serverid) {
		this.serverId = serverid;
	}
	public String getRolename() {
		return roleName;
	}
	public void setRolename(String rolename) {
		this.roleName = rolename;
	}
	public String getExtend() {
		return extend;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
}

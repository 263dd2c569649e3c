/*
 * Serializable, read-only profile that covers every user type in one class. Which fields carry
 * values depends on tourUserType, for example the shop fields for type 6 and the card fields for
 * leaders and guides. getLogoUrl is a relative path that both MainActivity screens append to the
 * server base before loading it.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

/**
 * 用户信息（登录、注册、修改资料和uDetail.htm返回），缓存在myself.json
 */
public class UserData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String userName;//手机号
	private String realName;//名称/昵称
	/**
	 * The leader and guide home screen indexes its title array with this value minus 2, so type 4
	 * picks index 2, "我是导游".
	 */
	private int tourUserType;//1游客,2领队,3领队经理,4导游,5导游经理,6商家,7司机
	private int fullInfo;//1为资料已完善
	private String logoUrl;//头像
	private String sex;
	private int age;
	private String guideCardNumber;//导游证/领队证号
	private String guideCardUrl;//导游证/领队证照片
	private String hobby;
	private String languageServices;
	private String summary;
	private String hisTourType;
	private String wantTourCarType;
	private String shopAddress;//商家地址
	private String chief;//负责人
	private String shopType;//商家类型
	private String remark;//商家介绍
	private String busLicenseUrl;//营业执照
	private String registCertificateUrl;//登记证
	private String businessPlaceUrl;//经营场所
	private String commitAgreeUrl;//承诺书
	/**
	 * A plain int flag; VipStatus reports the application stage separately as a string.
	 */
	private int vip;//0未认证,1vip
	/**
	 * score is a plain double, but vipScore is wrapped in PrePrice, so it is read with
	 * getVipScore().getValue().
	 */
	private double score;//积分
	private PrePrice vipScore;//vip积分
	private UserAccount account;//我的钱包

	public int getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getRealName() {
		return realName;
	}

	public int getTourUserType() {
		return tourUserType;
	}

	public int getFullInfo() {
		return fullInfo;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public String getGuideCardNumber() {
		return guideCardNumber;
	}

	public String getGuideCardUrl() {
		return guideCardUrl;
	}

	public String getHobby() {
		return hobby;
	}

	public String getLanguageServices() {
		return languageServices;
	}

	public String getSummary() {
		return summary;
	}

	public String getHisTourType() {
		return hisTourType;
	}

	public String getWantTourCarType() {
		return wantTourCarType;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getChief() {
		return chief;
	}

	public String getShopType() {
		return shopType;
	}

	public String getRemark() {
		return remark;
	}

	public String getBusLicenseUrl() {
		return busLicenseUrl;
	}

	public String getRegistCertificateUrl() {
		return registCertificateUrl;
	}

	public String getBusinessPlaceUrl() {
		return businessPlaceUrl;
	}

	public String getCommitAgreeUrl() {
		return commitAgreeUrl;
	}

	public int getVip() {
		return vip;
	}

	public double getScore() {
		return score;
	}

	public PrePrice getVipScore() {
		return vipScore;
	}

	public UserAccount getAccount() {
		return account;
	}
}

// Stand-in for the UC game SDK's payment, which is not part of this project.
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private boolean allowContinuousPay;
	private String customInfo, roleId, roleName, grade;
	private float amount;
	private int serverId;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGrade() {
		return grade;
	}

	@Override
	public String toString() {
		return "order " + customInfo + ": " + amount + " on server " + serverId + " for role " + roleId + " "
				+ roleName + " grade " + grade + (allowContinuousPay ? ", continuous" : "");
	}
}

package cn.peltarex.sdk.api.ga;

/**
 * What SdkConfig keeps for the enabled role.
 */
public class RoleListener {
	final DCRole role;

	/**
	 * Package-private, so only this package creates one; the role never changes afterwards.
	 */
	RoleListener(DCRole role) {
		this.role = role;
	}
}

/*
 * Reports the end of a game task: the call needs an initialized SDK, a task mode of
 * TaskMode_OnlyOnce or TaskMode_Loop and a taskId, then builds a map of string fields, adds
 * account and role data and reports it as one event before recording its use.
 */
package cn.peltarex.sdk.api.ga;

import android.text.TextUtils;

import cn.peltarex.sdk.internal.common.EventReporter;
import cn.peltarex.sdk.internal.common.Logger;
import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.internal.tracking.UsageTracker;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;
import cn.peltarex.sdk.api.ga.utils.RoleHelper;

import java.util.HashMap;
import java.util.Map;

public class DCTask {

	/**
	 * OnlyOnce表示只允许完成一次的任务，比如说：新手教程
	 */
	public static final int TaskMode_OnlyOnce = 0;

	/**
	 * Loop表示可完成多次的任务，比如说：每日任务
	 */
	public static final int TaskMode_Loop = 1;

	/**
	 * 玩家完成某种任务
	 * 
	 * @param taskId
	 *            玩家进行的任务ID
	 * @param taskType
	 *            玩家所进行任务的类型
	 * @param taskMode
	 *            任务模式。 0：表示这个任务只进行一次（TaskMode_OnlyOnce），
	 *            例如：游戏的新手任务
	 * 
	 *            1：表示这个任务可以进行无数次（TaskMode_Loop）,
	 *            例如：每日任务，但可以设置不同的任务类型来进行区分。
	 * @param spendTime
	 *            本次任务耗费的时间
	 * @param result
	 *            本次任务进行的结果 true为成功false为失败
	 * @param failReason
	 *            如果任务失败，失败的原因 当result为false时可以设置，当result为true时无效
	 * @param isFirst
	 *            是否为第一次完成这个任务 true为第一次完成，false为非第一次完成
	 */
	public static void complete(String taskId, int taskMode, String taskType,
			long spendTime, boolean result, boolean isFirst, String failReason) {

		if (!SdkConfig.isInitialized) {
			Logger.warn("Invoke DCTask.complete() fail , Splus SDK need init first!");
			return;
		}

		// Any other mode is rejected; for example taskMode 2 logs a warning and sends nothing.
		if (taskMode != TaskMode_OnlyOnce && taskMode != TaskMode_Loop) {
			Logger.warn("Invoke DCTask.complete() fail ,taskMode must TaskMode_OnlyOnce or TaskMode_Loop !");
			return;
		}

		if (TextUtils.isEmpty(taskId)) {
			Logger.warn("Invoke DCTask.complete() fail ,taskId is null !");
			return;
		}

		Map map = new HashMap();
		map.put("taskId", taskId);
		map.put("taskMode", "" + taskMode);
		if (!TextUtils.isEmpty(taskType)) {
			map.put("taskType", taskType);
		}
		// A negative spendTime leaves the field out instead of rejecting the call.
		if (spendTime >= 0) {
			map.put("spendTime", "" + spendTime);
		}
		// Booleans go out as "1" or "0".
		map.put("result", (result ? 1 : 0) + "");
		map.put("isFirst", (isFirst ? 1 : 0) + "");
		// failReason is sent only when result is false and the text is non-empty; complete("t1",
		// 1, "daily", 30, false, false, "died") gives result "0", isFirst "0" and failReason
		// "died".
		if (!result && !TextUtils.isEmpty(failReason)) {
			map.put("failReason", failReason);
		}
		AccountHelper.putAccountToEvent(map);
		RoleHelper.putRoleToEvent(map);
		EventReporter.report("_DESelf_Task_End", map);
		
		UsageTracker.track("DCTask_complete");
	}

}

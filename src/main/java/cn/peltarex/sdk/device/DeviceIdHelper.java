/*
 * Collects device ids (type 0) or subscriber ids (type 1) from every SIM slot it can reach. It
 * first asks the TelephonyManager services found under a list of names, then tries four reflective
 * lookups for vendor dual-SIM APIs. Each lookup returns null on any failure, and null results are
 * skipped. Every id passes isValidId, and the results go through a HashMap to remove duplicates,
 * so the order of the returned list follows the map and not the order in which ids were found.
 * Operator data is read from the default "phone" service, with "" returned when that service is
 * unavailable.
 */
package cn.peltarex.sdk.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.peltarex.sdk.internal.common.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceIdHelper {
    /**
     * Names are tried in order. The last one is a marker that TelephonyManagerFactory resolves
     * through PhoneFactory instead of passing it to getSystemService.
     */
    private static String[] serviceNames = new String[]{"phone", "phone1", "phone2", "SpreadDoubleSim"};

    /**
     * Returns a list of strings that is never null but may be empty.
     */
    public static List getDeviceIds(Context context) {
        List lookupIds = null;
        TelephonyManager manager = null;
        Map hashMap = new HashMap();
        List imeiList = new ArrayList();
        List ids = new ArrayList();


        for (String serviceName : serviceNames) {
            // The factory returns null when the service is absent, is not a TelephonyManager, or
            // the lookup throws.
            manager = TelephonyManagerFactory.create(context, serviceName);
            if (manager != null) {

                // Without the phone-state permission the id is not readable.
                String id;
                try {
                    id = manager.getDeviceId();
                } catch (SecurityException e) {
                    id = null;
                }

                // The trimmed id is validated, but the id as returned is the one added.
                if (id != null && isValidId(id.trim())) {
                    ids.add(id);
                }
            }
        }
        // Each lookup gives null when reflection fails and an empty list when no slot holds a
        // valid id. Both cases add nothing.
        lookupIds = getMsimIds(context, 0);
        if (lookupIds != null && lookupIds.size() > 0) {
            ids.addAll(lookupIds);
        }

        lookupIds = getGeminiIds(context, 0);
        if (lookupIds != null && lookupIds.size() > 0) {
            ids.addAll(lookupIds);
        }

        lookupIds = getDefaultSimIds(context, 0);
        if (lookupIds != null && lookupIds.size() > 0) {
            ids.addAll(lookupIds);
        }

        lookupIds = getPhoneConstantsIds(context, 0);
        if (lookupIds != null && lookupIds.size() > 0) {
            ids.addAll(lookupIds);
        }

        // the map removes duplicates collected from the different lookups
        for (Object deviceId : ids) {
            String id = (String) deviceId;
            // Every collected id is validated again before being used as a map key. Keys are
            // unique, so an id reported by several sources appears only once.
            if (id != null && isValidId(id.trim())) {
                hashMap.put(id, "");
            }
        }
        // The order of the returned ids is the HashMap key order.
        for (Object deviceId : hashMap.keySet()) {
            imeiList.add(deviceId);
        }

        return imeiList;
    }

    // type 0 reads device ids, type 1 subscriber ids
    public static List getMsimIds(Context context, int type) {
        try {
            Class msimClass = Class.forName("android.telephony.MSimTelephonyManager");
            // Without a "phone_msim" service, the method returns null before calling any slot
            // method.
            Object service = context.getSystemService("phone_msim");
            if (service == null)
                return null;
            String id1 = null;
            String id2 = null;
            // Any type other than 0 or 1 leaves both ids null, which fails validation, so an empty
            // list is returned.
            if (type == 0) {
                Method method = msimClass.getMethod("getDeviceId", new Class[]{Integer.TYPE});
                // A null id from either slot throws NullPointerException on trim. The catch then
                // returns null for both slots.
                id1 = ((String) method.invoke(service, new Object[]{Integer.valueOf(0)})).trim();
                id2 = ((String) method.invoke(service, new Object[]{Integer.valueOf(1)})).trim();
            } else if (type == 1) {
                Method method = msimClass.getMethod("getSubscriberId", new Class[]{Integer.TYPE});
                id1 = ((String) method.invoke(service, new Object[]{Integer.valueOf(0)})).trim();
                id2 = ((String) method.invoke(service, new Object[]{Integer.valueOf(1)})).trim();
            }

            List ids = new ArrayList();
            if (isValidId(id1)) {
                ids.add(id1);
            }
            if (isValidId(id2)) {
                ids.add(id2);
            }
            return ids;
        } catch (Exception e) {
        }
        return null;
    }

    private static TelephonyManager getTelephonyManager(Context context, String serviceName) {
        if (context == null)
            return null;
        Object service = context.getSystemService(serviceName);
        // Only a TelephonyManager instance is returned; a null or any other object type gives
        // null.
        if ((service instanceof TelephonyManager)) {
            return (TelephonyManager) service;
        }
        return null;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager manager = getPhoneManager(context);
        if (manager == null) {
            return "";
        } else {
            // When a manager exists, its value is returned as it is.
            return manager.getSimOperator();
        }
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager manager = getPhoneManager(context);
        if (manager == null) {
            return "";
        } else {
            return manager.getNetworkOperatorName();
        }
    }

    private static TelephonyManager getPhoneManager(Context context) {
        if (context == null)
            return null;
        Object service = context.getSystemService("phone");
        if ((service instanceof TelephonyManager)) {
            return (TelephonyManager) service;
        }
        return null;
    }

    /**
     * Returns true when every character equals the first one. Null gives false, and an empty
     * string gives true because the loop never runs. For example, "000000000000000" gives true and
     * "860000000000001" gives false.
     */
    private static boolean isAllSameChar(String str) {
        char c;
        if (str == null)
            return false;
        if (str.length() > 0) {
            c = str.charAt(0);
        } else {
            c = '0';
        }
        boolean rel = true;
        for (int i = 0; i < str.length(); i++) {
            if (c != str.charAt(i)) {
                rel = false;
                break;
            }
        }
        return rel;
    }

    // an id is valid when it has 11 to 19 characters that are not all the same
    private static boolean isValidId(String deviceId) {
        if (deviceId == null) return false;
        int len = deviceId.length();
        // Length is measured on the string as passed, while the same-character test uses its
        // trimmed form. For example, a 15-digit IMEI passes, while "123" and fifteen zeros fail.
        if (len > 10 && len < 20 && !isAllSameChar(deviceId.trim())) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Follows the same steps as getDeviceIds but reads subscriber ids, using type 1 for each
     * reflective lookup.
     */
    public static List getSubscriberIds(Context context) {
        List lookupIds = null;
        List ids = new ArrayList();
        Map hashMap = new HashMap();
        TelephonyManager manager = null;
        List tempIds = new ArrayList();


        for (String serviceName : serviceNames) {
            manager = TelephonyManagerFactory.create(context,serviceName);
            if (manager != null) {
                String id;
                try {
                    id = manager.getSubscriberId();
                } catch (SecurityException e) {
                    id = null;
                }
                if (id != null && isValidId(id.trim())) {
                    tempIds.add(id);
                }
            }
        }
        lookupIds = getMsimIds(context, 1);
        if (lookupIds != null && lookupIds.size() > 0) {
            tempIds.addAll(lookupIds);
        }

        lookupIds = getGeminiIds(context, 1);
        if (lookupIds != null && lookupIds.size() > 0) {
            tempIds.addAll(lookupIds);
        }

        lookupIds = getDefaultSimIds(context, 1);
        if (lookupIds != null && lookupIds.size() > 0) {
            tempIds.addAll(lookupIds);
        }

        lookupIds = getPhoneConstantsIds(context, 1);
        if (lookupIds != null && lookupIds.size() > 0) {
            tempIds.addAll(lookupIds);
        }

        // the map removes duplicates collected from the different lookups
        for (Object deviceId : tempIds) {
            String id = (String) deviceId;
            if (id != null && isValidId(id.trim())) {
                hashMap.put(id, "");
            }
        }
        for (Object deviceId : hashMap.keySet()) {
            ids.add(deviceId);
        }

        return ids;
    }

    // MediaTek dual SIM lookup through the hidden *Gemini methods
    private static List getGeminiIds(Context context, int type) {
        try {
            TelephonyManager manager = getPhoneManager(context);
            if (manager == null)
                return null;
            Integer key1, key2;
            // If the Phone class cannot be loaded, the outer catch returns null. If only the slot
            // fields are missing, the keys fall back to 0 and 1.
            Class phoneClass = Class.forName("com.android.internal.telephony.Phone");
            try {
                Field field = phoneClass.getField("GEMINI_SIM_1");
                field.setAccessible(true);
                key1 = (Integer) field.get(null);
                field = phoneClass.getField("GEMINI_SIM_2");
                field.setAccessible(true);
                key2 = (Integer) field.get(null);
            } catch (Exception e) {
                key1 = 0;
                key2 = 1;
            }

            // For a type other than 0 or 1, the name stays "". getDeclaredMethod then throws, and
            // the lookup returns null.
            String methodName = "";
            if (type == 0) {
                methodName = "getDeviceIdGemini";
            } else if (type == 1) {
                methodName = "getSubscriberIdGemini";
            }

            // getDeclaredMethod finds only methods declared on TelephonyManager itself, not
            // inherited ones.
            Method method = TelephonyManager.class.getDeclaredMethod(methodName, new Class[]{Integer.TYPE});

            // A null id from either slot throws on trim, so one empty slot makes the whole lookup
            // return null.
            String id1 = ((String) method.invoke(manager, new Object[]{key1})).trim();
            String id2 = ((String) method.invoke(manager, new Object[]{key2})).trim();

            List ids = new ArrayList();
            if (isValidId(id1)) {
                ids.add(id1);
            }
            if (isValidId(id2)) {
                ids.add(id2);
            }

            return ids;
        } catch (Exception e) {
        }
        return null;
    }

    // dual SIM lookup through the hidden TelephonyManager.getDefault(int)
    private static List getDefaultSimIds(Context context, int type) {
        try {
            TelephonyManager manager = getPhoneManager(context);
            if (manager == null) return null;

            String id1 = "";
            String id2 = "";
            Integer key1, key2;

            Class phoneClass = Class.forName("com.android.internal.telephony.Phone");
            try {
                Field field1 = phoneClass.getField("GEMINI_SIM_1");
                field1.setAccessible(true);
                key1 = (Integer) field1.get(null);

                Field field2 = phoneClass.getField("GEMINI_SIM_2");
                field2.setAccessible(true);
                key2 = (Integer) field2.get(null);
            } catch (Exception e) {
                key1 = 0;
                key2 = 1;
            }

            Method getDefault = TelephonyManager.class.getMethod("getDefault", new Class[]{Integer.TYPE});
            // A null manager for either slot throws on the calls below, and the lookup returns
            // null.
            TelephonyManager manager1 = (TelephonyManager) getDefault.invoke(manager, new Object[]{key1});
            TelephonyManager manager2 = (TelephonyManager) getDefault.invoke(manager, new Object[]{key2});

            // For a type other than 0 or 1, both ids stay "", which fails validation, so an empty
            // list is returned.
            if (type == 0) {
                id1 = manager1.getDeviceId().trim();
                id2 = manager2.getDeviceId().trim();
            } else if (type == 1) {
                id1 = manager1.getSubscriberId().trim();
                id2 = manager2.getSubscriberId().trim();
            }

            List ids = new ArrayList();
            if (isValidId(id1)) {
                ids.add(id1);
            }
            if (isValidId(id2)) {
                ids.add(id2);
            }

            return ids;
        } catch (Exception e) {
        }
        return null;
    }

    // dual SIM lookup through the hidden getDeviceId(int) / getSubscriberId(int)
    private static List getPhoneConstantsIds(Context context, int type) {
        try {
            TelephonyManager manager = getPhoneManager(context);
            if (manager == null) return null;

            String id1 = "";
            String id2 = "";
            Integer key1, key2;

            // Slot keys come from PhoneConstants.SIM_ID_1 and SIM_ID_2, with a fallback to 0 and 1
            // when those fields are missing.
            Class constantsClass = Class.forName("com.android.internal.telephony.PhoneConstants");
            try {
                Field field1 = constantsClass.getField("SIM_ID_1");
                field1.setAccessible(true);
                key1 = (Integer) field1.get(null);

                Field field2 = constantsClass.getField("SIM_ID_2");
                field2.setAccessible(true);
                key2 = (Integer) field2.get(null);
            } catch (Exception e) {
                key1 = 0;
                key2 = 1;
            }

            // For a type other than 0 or 1, no method is called and an empty list is returned.
            if (type == 0) {
                Method method = TelephonyManager.class.getDeclaredMethod("getDeviceId", new Class[]{Integer.TYPE});
                id1 = ((String) method.invoke(manager, new Object[]{key1})).trim();
                id2 = ((String) method.invoke(manager, new Object[]{key2})).trim();
            } else if (type == 1) {
                Method method = TelephonyManager.class.getDeclaredMethod("getSubscriberId", new Class[]{Integer.TYPE});
                id1 = ((String) method.invoke(manager, new Object[]{key1})).trim();
                id2 = ((String) method.invoke(manager, new Object[]{key2})).trim();
            }

            List ids = new ArrayList();
            if (isValidId(id1)) {
                ids.add(id1);
            }
            if (isValidId(id2)) {
                ids.add(id2);
            }

            return ids;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Maps a name from serviceNames to a TelephonyManager, or to null when none can be obtained.
     */
    private static class TelephonyManagerFactory {
        public static TelephonyManager create(Context context, String serviceName) {
            TelephonyManager manager = null;
            try {
                String SPREAD_DOUBLE_SIM_SERVICE_NAME = "SpreadDoubleSim";
                if (serviceName.equals(SPREAD_DOUBLE_SIM_SERVICE_NAME)) {
                    // Spreadtrum devices name the second SIM service through PhoneFactory
                    Class phoneFactory = Class.forName("com.android.internal.telephony.PhoneFactory");
                    Method method = phoneFactory.getMethod("getServiceName", new Class[]{String.class, int.class});
                    // getServiceName is static, so the receiver passed to invoke is ignored. The
                    // name it returns for "phone" and slot 1 is then looked up as a system
                    // service.
                    SPREAD_DOUBLE_SIM_SERVICE_NAME = (String) method.invoke(phoneFactory,new Object[]{ "phone", 1});
                    manager = DeviceIdHelper.getTelephonyManager(context,SPREAD_DOUBLE_SIM_SERVICE_NAME);
                    Logger.debug("SPREAD_DOUBLE_SIM_SERVICE_NAME : " + SPREAD_DOUBLE_SIM_SERVICE_NAME);
                } else {
                    manager = DeviceIdHelper.getTelephonyManager(context,serviceName);
                }
            } catch (Exception e) {
                Logger.debug("Invoke TelephonyManagerFactory factory fail," + e.getMessage());
                manager = null;
            }
            return manager;
        }
    }
}

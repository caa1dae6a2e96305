package cn.peltarex.sdk.api.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class AccountRoleTest extends CollectorHarness {
    @Test
    public void loginIsFirstOncePerAccountAndLaterEventsCarryTheAccount() throws Exception {
        init();
        DCAccount.login("acc-1");
        // A repeated login of acc-1 is expected with isFirst 0, and the first login of acc-2 with
        // isFirst 1.
        DCAccount.login("acc-1");
        DCAccount.login("acc-2");
        DCAccount.createAccount(DCAccount.newBuilder().setAccountId("acc-2").setType("guest")
                .setGender("f").setAge(20).build());
        // An account built with only an id is expected to send no type, gender or age params.
        DCAccount.createAccount(DCAccount.newBuilder().setAccountId("acc-3").build());
        // A builder with no account id is expected to build null.
        assertNull(DCAccount.newBuilder().build());
        DCLevels.complete("1-1", "main", 30, true, true, null);
        upload();

        List<JSONObject> logins = collector.events("_DESelf_Account_Login");
        assertEquals(3, logins.size());
        // Each row holds the expected account id and isFirst flag for the three logins, in call
        // order.
        String[][] expected = {{"acc-1", "1"}, {"acc-1", "0"}, {"acc-2", "1"}};
        for (int i = 0; i < 3; i++) {
            JSONObject params = logins.get(i).getJSONObject("params");
            assertEquals(expected[i][0], params.getString("_DES_AccountId"));
            assertEquals(expected[i][1], params.getString("isFirst"));
            assertTrue(params.has("_DES_LoginTime"));
        }
        List<JSONObject> creates = collector.events("_DESelf_Account_Create");
        JSONObject full = creates.get(0).getJSONObject("params");
        assertEquals("guest f 20", full.getString("type") + " " + full.getString("gender") + " " + full.getString("age"));
        JSONObject bare = creates.get(1).getJSONObject("params");
        assertEquals("acc-3", bare.getString("_DES_AccountId"));
        assertFalse(bare.has("type") || bare.has("gender") || bare.has("age"));
        JSONObject level = received("_DESelf_Levels_End").getJSONObject("params");
        assertEquals("acc-2", level.getString("_DES_AccountId"));
        // The level event must carry the last login's account and exactly the same login time
        // text.
        assertEquals(logins.get(2).getJSONObject("params").getString("_DES_LoginTime"), level.getString("_DES_LoginTime"));
    }

    @Test
    public void enabledRoleGoesWithEventsUntilDisabled() throws Exception {
        init();
        DCRole role = DCRole.newBuilder().setRoleId("r1").setGameServer("s1").setRoleName("Ann").setLevel(3).build();
        DCRole.enable(role);
        // Sent before any login while the role is enabled; index 0 of roleLevels expects it to
        // carry no role fields.
        DCItem.use("before-login", null, 1, null, null);
        DCAccount.login("acc-1");
        DCRole.createRole("acc-1", role);
        DCRole.deleteRole("acc-1", "r1");
        // Enabled again after create and delete, so the next use event is expected to carry level
        // 3.
        DCRole.enable(role);
        DCItem.use("enabled", null, 1, null, null);
        // The start and end levels are both 3; the test expects only the 3-to-5 call to produce a
        // LevelUp event.
        DCRole.levelUp("r1", 3, 3, 60);
        DCRole.levelUp("r1", 3, 5, 60);
        DCItem.use("levelled", null, 1, null, null);
        DCRole.disable();
        DCItem.use("disabled", null, 1, null, null);
        upload();

        JSONObject created = received("_DESelf_Role_Create").getJSONObject("params");
        assertEquals("r1 s1 Ann 3", created.getString("_DES_RoleId") + " " + created.getString("_DES_Gamesvr")
                + " " + created.getString("roleName") + " " + created.getString("_DES_RoleLevel"));
        assertEquals("r1", received("_DESelf_Role_Delete").getJSONObject("params").getString("_DES_RoleId"));
        List<JSONObject> levelUps = collector.events("_DESelf_Role_LevelUp");
        assertEquals(1, levelUps.size());
        assertEquals("5", levelUps.get(0).getJSONObject("params").getString("endLevel"));
        List<JSONObject> uses = collector.events("_DESelf_Item_Use");
        // Expected role level for each use event in call order: none, 3, 5, then none after
        // disable. The game server follows the same pattern.
        String[] roleLevels = {null, "3", "5", null};
        for (int i = 0; i < 4; i++) {
            JSONObject params = uses.get(i).getJSONObject("params");
            // optString with a null default returns null when the key is absent, so a missing
            // field matches a null entry.
            assertEquals(roleLevels[i], params.optString("_DES_RoleLevel", null));
            assertEquals(roleLevels[i] == null ? null : "s1", params.optString("_DES_Gamesvr", null));
        }
    }
}

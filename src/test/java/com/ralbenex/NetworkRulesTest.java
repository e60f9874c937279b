/*
 * Checks the app's networking helpers without any UI: how relative paths become full URLs on the
 * stub server's endpoint, when a response yields an error message, what an unreachable host
 * returns, and that storing a null user clears the saved one. Each test calls the helpers directly
 * and compares plain values.
 */
package com.ralbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.HttpAsync;
import com.ralbenex.network.helper.HttpUtils;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.SharedPrefsUtil;
import com.spacehip.types.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    @Test
    public void relativePathsGetTheEndpointAndOneSlash() {
        String endpoint = StubServer.url();
        assertEquals(endpoint + "/v1/alerts", HttpUtils.getAbsoluteUrl("/v1/alerts"));
        // With or without a leading slash, exactly one slash joins the endpoint and the path.
        assertEquals(endpoint + "/v1/alerts", HttpUtils.getAbsoluteUrl("v1/alerts"));
        // A blank path comes back unchanged instead of getting the endpoint.
        assertEquals(" ", HttpUtils.getAbsoluteUrl(" "));
    }

    @Test
    public void errorMessagesComeOnlyFromFailedAnswers() throws Exception {
        assertEquals("full", new SpaceshipResponse(409, "{\"error\":true,\"errorMsg\":\"full\"}").getErrorMsg());
        // An error message is read only from a failed status; a 200 body with errorMsg gives none,
        // and an unparseable body gives null rather than throwing.
        assertNull(new SpaceshipResponse(200, "{\"errorMsg\":\"full\"}").getErrorMsg());
        assertNull(new SpaceshipResponse(500, "not json").getErrorMsg());

        assertTrue(ResponseUtil.isError(JsonUtil.toJson("{\"error\":true,\"errorMsg\":\"x\"}")));
        assertFalse(ResponseUtil.isError(JsonUtil.toJson("{\"rides\":[]}")));
        assertNull(ResponseUtil.getErrorMsg(JsonUtil.toJson("{}")));
    }

    @Test
    public void unreachableServerAnswersMinusOneWithAMessage() {
        // Port 1 on the loopback address serves as a host that cannot be reached; the helper
        // returns status -1 with a user-facing message instead of throwing.
        SpaceshipResponse response = new HttpAsync().get("http://127.0.0.1:1/v1/alerts", null);

        assertEquals(-1, response.getStatusCode());
        assertTrue(response.getErrorMsg().startsWith("Keep connected and stay calm"));
    }

    @Test
    public void storingNoUserSignsOut() {
        User user = new User();
        user.setEmail("a@mail.example");
        SharedPrefsUtil.putUser(RuntimeEnvironment.getApplication(), user);
        assertEquals("a@mail.example", SharedPrefsUtil.getUser(RuntimeEnvironment.getApplication()).getEmail());

        // Storing null signs out: the next read returns null.
        SharedPrefsUtil.putUser(RuntimeEnvironment.getApplication(), null);
        assertNull(SharedPrefsUtil.getUser(RuntimeEnvironment.getApplication()));
    }
}

package stubs.appbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The session rules the app's handlers rely on: a replaced or logged-out token answers exactly
 * "Invalid sessiontoken" (→ forced logout, code 5016), and sendzip's zip unpacks to <appId>/index.html.
 */
public class AppBuilderSessionTest {
    private AppBuilderServer server;

    @Before
    public void setUp() throws Exception {
        server = AppBuilderServer.start(0, Paths.get("stubs/appbuilder/data"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private byte[] post(String service, String inputparams) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/appbuilder/appcontainer/" + service).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"inputparams\":" + inputparams + "}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return c.getInputStream().readAllBytes();
    }

    private Map<String, Object> json(String service, String inputparams) throws Exception {
        return AppBuilderServer.asMap(AppBuilderServer.Json.parse(
                new String(post(service, inputparams), StandardCharsets.UTF_8)));
    }

    @Test
    public void replacedAndLoggedOutTokensAreInvalid() throws Exception {
        assertEquals("failure", json("loginService", "{\"userName\":\"anna\",\"password\":\"wrong\",\"upn\":\"\"}").get("status"));
        Map<String, Object> login = json("loginService", "{\"userName\":\"anna\",\"password\":\"anna123\",\"upn\":\"\"}");
        String first = (String) login.get("accessToken");
        Map<String, Object> info = json("additionalInfoService", "{\"userId\":101,\"orgId\":1,\"sessionToken\":\"" + first + "\"}");
        String second = (String) AppBuilderServer.asMap(info.get("couchInfo")).get("accessToken");

        String stale = "{\"orgId\":1,\"userId\":101,\"sessionToken\":\"" + first + "\"}";
        assertEquals("{\"status\":\"error\",\"message\":\"Invalid sessiontoken\"}",
                new String(post("fetchAssignedApps", stale), StandardCharsets.UTF_8));

        byte[] zip = post("sendzip", "{\"orgId\":1,\"appId\":\"2001\",\"sessionToken\":\"" + second + "\"}");
        List<String> names = new ArrayList<>();
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = zis.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        assertTrue(names.toString(), names.contains("2001/index.html") && names.contains("2001/appicon.png"));

        assertEquals("success", json("logoutService", "{\"accessToken\":\"" + second + "\",\"loggedOutMode\":\"REGULAR\"}").get("status"));
        assertEquals("Invalid sessiontoken",
                json("validateAccessToken", "{\"accessToken\":\"" + second + "\",\"orgId\":1}").get("message"));
    }
}

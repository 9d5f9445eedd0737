/*
 * Stand-in for the employee-manager web API that the app calls; not the real server. It keeps
 * sample data in memory (three offices, employees with emails and passwords, teams with members,
 * projects and skills), answers the app's requests from it and stores what the app sends.
 * The API host (https://employee-manager.example/website/api/) and the search host
 * (https://search-api.example/api/) both listen on 127.0.0.1:443, with the certificate in the
 * PKCS12 key store named by the system property stub.keystore (password changeit). Answers are
 * JSON; a failure is plain text. Every request but login.php needs the PHPSESSID cookie of a live
 * session.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class EmployeeApiServer {

    private static final List<String> EMPLOYEE_KEYS = Arrays.asList("emp_id", "salary", "office_id", "title",
            "forename", "surname", "job_title", "permission", "nationality", "languages_spoken", "address",
            "phone_num", "medical_conditions", "personal_bio", "next_of_kin1", "next_of_kin2", "marital_status",
            "visa_status", "documents", "profile_picture", "sex", "archive_flag", "dob", "email", "password");
    private static final List<String> PUBLIC_KEYS = Arrays.asList("emp_id", "office_id", "title", "forename",
            "surname", "phone_num", "personal_bio", "profile_picture", "dob", "permission");
    private static final Pattern SESSION_COOKIE = Pattern.compile("PHPSESSID=([^;\\s]+)");

    public final List<Map<String, String>> offices = new ArrayList<>();
    public final List<Map<String, String>> employees = new ArrayList<>();
    public final List<Map<String, String>> teams = new ArrayList<>();
    public final List<Map<String, String>> projects = new ArrayList<>();
    public final List<Map<String, String>> skills = new ArrayList<>();
    /** Team id to the ids of its members. */
    public final Map<String, List<String>> members = new HashMap<>();
    /** Session id to the signed-in employee's id. */
    private final Map<String, String> sessions = new HashMap<>();
    private HttpsServer https;

    private EmployeeApiServer() {
        offices.add(row(Arrays.asList("office_id", "mgr_id", "office_name", "address", "timezone", "mgr_start_date"),
                "1", "1", "London", "1 Fleet Street, London", "GMT", "01-03-2015"));
        offices.add(row(offices.get(0).keySet(), "2", "3", "Leeds", "20 Park Row, Leeds", "GMT", "15-06-2016"));
        offices.add(row(offices.get(0).keySet(), "3", "5", "Chicago", "233 Wacker Drive, Chicago", "CST", "02-01-2018"));

        employees.add(row(EMPLOYEE_KEYS, "1", "52000", "1", "Ms", "Ann", "Lee", "manager", "admin", "British",
                "English, French", "12 Baker Street, London", "07700900001", "None", "Runs the London office.",
                "Tom Lee", "Sue Lee", "Married", "Citizen", "", "", "F", "N", "1985-04-14", "ann@acme.example", "annpass"));
        employees.add(row(EMPLOYEE_KEYS, "2", "38000", "1", "Mr", "Bob", "Stone", "developer", "user", "Irish",
                "English", "4 Mill Lane, London", "07700900002", "Asthma", "Writes the payroll code.",
                "Mary Stone", "", "Single", "Settled", "", "", "M", "N", "1990-11-02", "bob@acme.example", "bobpass"));
        employees.add(row(EMPLOYEE_KEYS, "3", "47000", "2", "Ms", "Carla", "Diaz", "manager", "user", "Spanish",
                "Spanish, English", "8 Briggate, Leeds", "07700900003", "None", "Leads the Leeds analytics team.",
                "Juan Diaz", "", "Married", "Work visa", "", "", "F", "N", "1982-07-21", "carla@acme.example", "carlapass"));
        employees.add(row(EMPLOYEE_KEYS, "4", "33000", "2", "Mr", "Dev", "Patel", "tester", "user", "British",
                "English, Hindi", "31 Headrow, Leeds", "07700900004", "None", "Tests everything twice.",
                "Raj Patel", "Asha Patel", "Single", "Citizen", "", "", "M", "N", "1994-01-30", "dev@acme.example", "devpass"));
        employees.add(row(EMPLOYEE_KEYS, "5", "61000", "3", "Mrs", "Emma", "Brown", "manager", "user", "American",
                "English", "200 Lake Shore Drive, Chicago", "3125550105", "None", "Heads the Chicago office.",
                "Jim Brown", "", "Married", "Citizen", "", "", "F", "N", "1979-09-09", "emma@acme.example", "emmapass"));
        employees.add(row(EMPLOYEE_KEYS, "6", "41000", "3", "Mr", "Frank", "Moore", "designer", "user", "Canadian",
                "English, French", "9 Wells Street, Chicago", "3125550106", "Hay fever", "Designs the portal.",
                "Lucy Moore", "", "Single", "Work visa", "", "", "M", "N", "1992-05-17", "frank@acme.example", "frankpass"));

        List<String> teamKeys = Arrays.asList("team_id", "team_leader_id", "office_id", "current_projects");
        teams.add(row(teamKeys, "1", "1", "1", "Payroll, Portal"));
        teams.add(row(teamKeys, "2", "3", "2", "Analytics"));
        teams.add(row(teamKeys, "3", "5", "3", ""));
        members.put("1", new ArrayList<>(Arrays.asList("1", "2")));
        members.put("2", new ArrayList<>(Arrays.asList("3", "4", "2")));
        members.put("3", new ArrayList<>(Arrays.asList("5", "6")));

        List<String> projectKeys = Arrays.asList("project_id", "project_name", "project_desc", "team_id");
        projects.add(row(projectKeys, "1", "Payroll", "Monthly payroll system", "1"));
        projects.add(row(projectKeys, "2", "Portal", "Employee self-service portal", "1"));
        projects.add(row(projectKeys, "3", "Analytics", "Reporting dashboards for managers", "2"));

        String[][] employeeSkills = {{"1", "1", "Leadership"}, {"1", "2", "Budgeting"}, {"2", "3", "Java"},
                {"2", "4", "SQL"}, {"3", "1", "Leadership"}, {"3", "5", "Statistics"}, {"4", "6", "Testing"},
                {"5", "1", "Leadership"}, {"6", "7", "Design"}};
        for (String[] skill : employeeSkills) {
            skills.add(row(Arrays.asList("emp_id", "skill_id", "skill"), skill));
        }
    }

    /** Starts both hosts on 127.0.0.1 with fresh sample data. */
    public static EmployeeApiServer start() throws Exception {
        EmployeeApiServer server = new EmployeeApiServer();
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server.https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.https.createContext("/website/api/", server::handle);
        server.https.createContext("/api/", server::handle);
        server.https.start();
        return server;
    }

    public void stop() {
        https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher matcher = SESSION_COOKIE.matcher(cookie == null ? "" : cookie);
        String sessionID = matcher.find() ? matcher.group(1) : null;

        String answer;
        synchronized (this) {
            if (endpoint.equals("login.php")) {
                answer = login(exchange, form);
            } else if (sessionID == null || !sessions.containsKey(sessionID)) {
                answer = "Not signed in";
            } else {
                answer = answer(endpoint, form, sessionID);
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.startsWith("{") || answer.startsWith("[")
                ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String login(HttpExchange exchange, Map<String, String> form) {
        for (Map<String, String> employee : employees) {
            String password = employee.get("password");
            if (employee.get("email").equalsIgnoreCase(String.valueOf(form.get("username")))
                    && password != null && !password.isEmpty() && password.equals(form.get("password"))) {
                String sessionID = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sessionID, employee.get("emp_id"));
                exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sessionID + "; path=/");
                return json(employee, privateKeys());
            }
        }
        return "Invalid credentials";
    }

    private String answer(String endpoint, Map<String, String> form, String sessionID) {
        String q = String.valueOf(form.get("q")).toLowerCase();
        Map<String, String> employee = find(employees, "emp_id", form.get("emp_id"));
        Map<String, String> team = find(teams, "team_id", form.get("team_id"));
        switch (endpoint) {
            case "logout.php":
                sessions.remove(sessionID);
                return "{}";
            case "getAllOffices.php":
                return array(offices, null);
            case "getAllEmployees.php":
                return array(employees, PUBLIC_KEYS);
            case "getEmployee.php":
                return employee == null ? "No such employee" : json(employee, privateKeys());
            case "viewOffice.php":
                return array(select(employees, e -> e.get("office_id").equals(form.get("office_id"))), PUBLIC_KEYS);
            case "getAllTeams.php":
                return array(teams, null);
            case "viewTeams.php":
                return array(select(teams, t -> members.get(t.get("team_id")).contains(form.get("emp_id"))), null);
            case "viewTeam.php":
                return team == null ? "No such team"
                        : array(select(employees, e -> members.get(form.get("team_id")).contains(e.get("emp_id"))), PUBLIC_KEYS);
            case "getProjects.php":
                return array(select(projects, p -> p.get("team_id").equals(form.get("team_id"))), null);
            case "getSkills.php":
                return array(select(skills, s -> s.get("emp_id").equals(form.get("emp_id"))), null);
            case "addToTeam.php":
            case "removeFromTeam.php":
                if (employee == null || team == null) {
                    return "No such employee or team";
                }
                List<String> teamMembers = members.get(form.get("team_id"));
                teamMembers.remove(form.get("emp_id"));
                if (endpoint.equals("addToTeam.php")) {
                    teamMembers.add(form.get("emp_id"));
                }
                return json(team, null);
            case "updateProfilePicture.php":
                if (employee == null) {
                    return "No such employee";
                }
                employee.put("profile_picture", form.get("profile_picture"));
                return json(employee, PUBLIC_KEYS);
            case "updateProfile.php":
                if (employee == null) {
                    return "No such employee";
                }
                return json(store(employee, form), privateKeys());
            case "newProfile.php":
                Map<String, String> created = row(EMPLOYEE_KEYS);
                store(created, form).put("emp_id", nextID(employees, "emp_id"));
                employees.add(created);
                return json(created, privateKeys());
            case "newTeam.php":
                Map<String, String> newTeam = row(teams.get(0).keySet(), nextID(teams, "team_id"),
                        form.get("team_leader_id"), form.get("office_id"), "");
                teams.add(newTeam);
                members.put(newTeam.get("team_id"), new ArrayList<>());
                return json(newTeam, null);
            case "newOffice.php":
                // Office ids run 1..n in list order.
                Map<String, String> office = row(offices.get(0).keySet(), String.valueOf(offices.size() + 1),
                        form.get("mgr_id"), form.get("office_name"), form.get("address"), form.get("timezone"),
                        form.get("mgr_start_date"));
                offices.add(office);
                return json(office, null);
            case "searchEmployees.php":
                return array(select(employees, e -> matches(q, e.get("forename") + " " + e.get("surname"),
                        e.get("job_title"), e.get("personal_bio"))), PUBLIC_KEYS);
            case "searchProjects.php":
                return array(select(projects, p -> matches(q, p.get("project_name"), p.get("project_desc"))), null);
            case "searchTeams.php":
                return array(select(teams, t -> matches(q, "team " + t.get("team_id"), t.get("current_projects"),
                        find(offices, "office_id", t.get("office_id")).get("office_name"))), null);
            case "searchOffices.php":
                return array(select(offices, o -> matches(q, o.get("office_name"), o.get("address"), o.get("timezone"))), null);
            default:
                return "Unknown request";
        }
    }

    /** Copies the sent fields that an employee record has, all but the password. */
    private static Map<String, String> store(Map<String, String> employee, Map<String, String> form) {
        for (String key : privateKeys()) {
            if (form.containsKey(key) && !key.equals("emp_id")) {
                employee.put(key, form.get(key));
            }
        }
        return employee;
    }

    private static List<String> privateKeys() {
        return EMPLOYEE_KEYS.subList(0, EMPLOYEE_KEYS.size() - 1);
    }

    private static boolean matches(String q, String... texts) {
        for (String text : texts) {
            if (text != null && text.toLowerCase().contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> row(Iterable<String> keys, String... values) {
        Map<String, String> row = new LinkedHashMap<>();
        int i = 0;
        for (String key : keys) {
            row.put(key, i < values.length ? values[i++] : "");
        }
        return row;
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static List<Map<String, String>> select(List<Map<String, String>> rows, Predicate<Map<String, String>> test) {
        List<Map<String, String>> selected = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (test.test(row)) {
                selected.add(row);
            }
        }
        return selected;
    }

    private static String nextID(List<Map<String, String>> rows, String key) {
        int max = 0;
        for (Map<String, String> row : rows) {
            max = Math.max(max, Integer.parseInt(row.get(key)));
        }
        return String.valueOf(max + 1);
    }

    /** Every value is sent as a JSON string; the app's parsers read them with toString(). */
    private static String json(Map<String, String> row, List<String> keys) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : keys == null ? row.keySet() : keys) {
            sb.append(sb.length() > 1 ? "," : "").append('"').append(key).append("\":\"");
            for (char c : String.valueOf(row.get(key)).toCharArray()) {
                sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            sb.append('"');
        }
        return sb.append('}').toString();
    }

    private static String array(List<Map<String, String>> rows, List<String> keys) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            sb.append(sb.length() > 1 ? "," : "").append(json(row, keys));
        }
        return sb.append(']').toString();
    }
}

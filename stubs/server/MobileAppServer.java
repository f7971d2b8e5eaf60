package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the firm's server, which can't be had here: MobileApp.php and
 * MobileAppCheckVersion.php on 127.0.0.1, answering by the action query value what the app posts.
 * Users come from stubs/users.csv; expenses and incomes are kept in memory as posted, under the
 * JSON keys of the app's models.
 */
public class MobileAppServer {
    private static final String[][] EXPENSE_FIELDS = {
            {"visitedPlace", "fld_visited_place"}, {"startingKilometer", "fld_starting_kilometer"},
            {"closingKilomstrer", "fld_closing_kilometer"}, {"totalKilometer", "fld_total_kilometer"},
            {"travelingAmount", "fld_traveling"}, {"conveyanceAmount", "fld_conveyance"},
            {"officeAmount", "fld_office"}, {"fuelExpenses", "fld_petrol"},
            {"entertentmentAmount", "fld_entertentment"}, {"printingStationaryamount", "fld_printing_stationary"},
            {"vehicleAmount", "fld_vehical"}, {"staffWelfareamount", "fld_staff"},
            {"telephoneMobileAmount", "fld_mobile"}, {"postageCourierAmount", "fld_post_courier"},
            {"cartageAmount", "fld_cartage"}, {"freightAmount", "fld_freight"}, {"advanceAmount", "fld_advance"},
            {"remark", "fld_remark"}, {"travelingMode", "fld_travelling_mode"}, {"totalAmount", "fld_daily_tot"},
            {"travelingRemark", "fld_traveling_remark"}, {"cartageRemark", "fld_cartage_remark"},
            {"postageCourierRemark", "fld_post_courier_remark"}, {"telephoneMobileRemark", "fld_mobile_remark"},
            {"staffWelfareRemark", "fld_staff_remark"}, {"vehicleRemark", "fld_vehical_remark"},
            {"printingStationaryRemark", "fld_printing_stationary_remark"},
            {"entertentmentRemark", "fld_entertenment_remark"}, {"fuelRemark", "fld_petrol_remark"},
            {"officeRemark", "fld_office_remark"}, {"conveyanceRemark", "fld_conveyance_remark"},
            {"freightRemark", "fld_freight_remark"}, {"advanceRemark", "fld_advance_remark"}};
    private static final String[][] INCOME_FIELDS = {
            {"strIncomeDate", "fld_income_date"}, {"strAmount", "fld_income_amount"},
            {"strPayerName", "fld_payer_name"}, {"strDescription", "fld_description"}};

    public final List<Map<String, Object>> expenses = new ArrayList<>();
    public final List<Map<String, Object>> incomes = new ArrayList<>();
    /** What checkUpdate publishes: "publishedVersion#1" when compulsory, else "#0". */
    public String publishedVersion = "1.0";
    public boolean compulsory;
    public int updateChecks;

    private final List<String[]> users = new ArrayList<>();
    private final HttpServer http;
    private final Gson gson = new Gson();
    private int lastId;

    public static void main(String[] args) throws IOException {
        System.out.println("Server replacement at " + new MobileAppServer(Integer.parseInt(args[0])).url());
    }

    public MobileAppServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/users.csv"))) {
            if (!line.startsWith("#")) {
                users.add(line.split(","));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/mobileapp/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The office's part: approve (1) or cancel (2) an expense or income, with the approved amount. */
    public synchronized void decide(String id, int status, String approvedAmount) {
        for (Map<String, Object> expense : expenses) {
            if (expense.get("fld_expense_id").equals(id)) {
                expense.put("fld_status", String.valueOf(status));
                expense.put("totalApprovedAmount", approvedAmount);
            }
        }
        for (Map<String, Object> income : incomes) {
            if (income.get("fld_income_id").equals(id)) {
                income.put("fld_is_approved", status);
                income.put("fld_income_amount_app", approvedAmount);
            }
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer;
        try {
            answer = answer(parseForm(query == null ? "" : query).get("action"), form);
        } catch (ParseException e) {
            answer = "failed";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String action, Map<String, String> form) throws ParseException {
        String userId = form.get("userId");
        switch (String.valueOf(action)) {
            case "checkUpdate":
                updateChecks++;
                return publishedVersion + "#" + (compulsory ? "1" : "0");
            case "userLogin":
                return login(form.get("userName"), form.get("password"));
            case "add_expense_details": {
                Map<String, Object> expense = copy(form, EXPENSE_FIELDS, new LinkedHashMap<>());
                expense.put("fld_expense_id", String.valueOf(++lastId));
                expense.put("fld_emp_id", userId);
                expense.put("fld_type", form.get("type"));
                expense.put("fld_expense_date", form.get("expenseDate"));
                expense.put("fld_status", "0");
                expenses.add(expense);
                return "success";
            }
            case "updateExpenses":
                Map<String, Object> expense = find(expenses, "fld_expense_id", form.get("expenseId"), userId);
                return expense == null ? "failed" : result(copy(form, EXPENSE_FIELDS, expense));
            case "deleteExpenses":
                return result(expenses.remove(find(expenses, "fld_expense_id", form.get("expenseId"), userId)));
            case "getExpensesnew":
                return expenseList(userId, form.get("fromDate"), form.get("toDate"));
            case "add_income_details": {
                Map<String, Object> income = copy(form, INCOME_FIELDS, new LinkedHashMap<>());
                income.put("fld_income_id", String.valueOf(++lastId));
                income.put("fld_emp_id", userId);
                income.put("fld_is_approved", 0);
                incomes.add(income);
                return "success";
            }
            case "updateIncome":
                Map<String, Object> income = find(incomes, "fld_income_id", form.get("incomeId"), userId);
                return income == null ? "failed" : result(copy(form, INCOME_FIELDS, income));
            case "deleteIncome":
                return result(incomes.remove(find(incomes, "fld_income_id", form.get("incomeId"), userId)));
            case "get_income":
                return incomeList(userId, form.get("fromDate"), form.get("toDate"));
            case "getAvailableAmount":
                BigDecimal balance = BigDecimal.ZERO;
                for (Map<String, Object> record : incomes) {
                    if (userId.equals(record.get("fld_emp_id")) && !record.get("fld_is_approved").equals(2)) {
                        balance = balance.add(amount(record.get("fld_income_amount")));
                    }
                }
                for (Map<String, Object> record : expenses) {
                    if (userId.equals(record.get("fld_emp_id")) && !"2".equals(record.get("fld_status"))) {
                        balance = balance.subtract(amount(record.get("fld_daily_tot")));
                    }
                }
                return balance.stripTrailingZeros().toPlainString();
            default:
                return "failed";
        }
    }

    private String login(String userName, String password) {
        Map<String, Object> user = new LinkedHashMap<>();
        for (String[] row : users) {
            if (row[0].equals(userName) && row[1].equals(password)) {
                user.put("status", "success");
                user.put("fld_id", row[2]);
                user.put("fld_username", row[3]);
                user.put("type", row[4]);
                return gson.toJson(user);
            }
        }
        user.put("status", "failed");
        user.put("message", "Invalid Username or Password.!");
        return gson.toJson(user);
    }

    private String expenseList(String userId, String fromDate, String toDate) throws ParseException {
        List<Map<String, Object>> rows = between(expenses, "fld_expense_date", userId, fromDate, toDate);
        BigDecimal claimed = BigDecimal.ZERO, approved = BigDecimal.ZERO;
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> expense : rows) {
            Map<String, Object> row = new LinkedHashMap<>(expense);
            row.put("fld_expense_date", new SimpleDateFormat("dd/MM/yyyy").format(day(expense.get("fld_expense_date"), "yyyy-MM-dd")));
            row.put("totalClaimedAmount", expense.get("fld_daily_tot"));
            claimed = claimed.add(amount(expense.get("fld_daily_tot")));
            approved = approved.add(amount(expense.get("totalApprovedAmount")));
            result.add(row);
        }
        for (Map<String, Object> row : result) {
            row.put("allClaimedAmtTotal", claimed.toPlainString());
            row.put("allApprovedAmtTotal", approved.toPlainString());
        }
        return list(result);
    }

    private String incomeList(String userId, String fromDate, String toDate) throws ParseException {
        List<Map<String, Object>> result = new ArrayList<>();
        BigDecimal claimed = BigDecimal.ZERO, approved = BigDecimal.ZERO;
        for (Map<String, Object> income : between(incomes, "fld_income_date", userId, fromDate, toDate)) {
            claimed = claimed.add(amount(income.get("fld_income_amount")));
            approved = approved.add(amount(income.get("fld_income_amount_app")));
            result.add(new LinkedHashMap<>(income));
        }
        for (Map<String, Object> row : result) {
            row.put("totalClaimedIncome", claimed.intValue());
            row.put("totalApprovedIncome", approved.intValue());
        }
        return list(result);
    }

    private String list(List<Map<String, Object>> result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", !result.isEmpty());
        answer.put("message", result.isEmpty() ? "No records found" : result.size() + " records");
        answer.put("result", result);
        return gson.toJson(answer);
    }

    /** The user's records whose date (yyyy-MM-dd, as posted) lies from fromDate to toDate (dd-MM-yyyy). */
    private static List<Map<String, Object>> between(List<Map<String, Object>> records, String dateKey, String userId,
                                                     String fromDate, String toDate) throws ParseException {
        Date from = day(fromDate, "dd-MM-yyyy"), to = day(toDate, "dd-MM-yyyy");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : records) {
            Date date = day(record.get(dateKey), "yyyy-MM-dd");
            if (record.get("fld_emp_id").equals(userId) && !date.before(from) && !date.after(to)) {
                found.add(record);
            }
        }
        return found;
    }

    private static Map<String, Object> find(List<Map<String, Object>> records, String idKey, String id, String userId) {
        for (Map<String, Object> record : records) {
            if (record.get(idKey).equals(id) && record.get("fld_emp_id").equals(userId)) {
                return record;
            }
        }
        return null;
    }

    private static Map<String, Object> copy(Map<String, String> form, String[][] fields, Map<String, Object> record) {
        for (String[] field : fields) {
            if (form.containsKey(field[0])) {
                record.put(field[1], form.get(field[0]));
            }
        }
        return record;
    }

    private static String result(Object done) {
        return done == null || Boolean.FALSE.equals(done) ? "failed" : "success";
    }

    private static Date day(Object text, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(String.valueOf(text));
    }

    private static BigDecimal amount(Object text) {
        return text == null || text.toString().trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.toString().trim());
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}

// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static schoolserver.Store.text;

/**
 * A student's fees: what its standard's fee structures ask for in a year (the bus fee, the price
 * of the student's pickup point srFk, added once per month), the fee rows it has paid
 * (feestudents, fssFk = its sId), and the online payment: Common/checkSum adds a Pending row per
 * fee of the months paid, under the payment id the app chose; Student/updateFee stores the
 * gateway's answer on them. Only rows whose fsPayStatus is Success count as paid.
 */
final class Fees {

    /** The payment gateway's merchant id and checksum key of the school. */
    private static final String MERCHANT = "SCHOOLPAY";
    private static final String CHECKSUM_KEY = "school-checksum-key";

    private Fees() {
    }

    private static int number(JsonObject record, String key) {
        String value = text(record, key);
        return value == null || value.isEmpty() ? 0 : (int) Math.round(Double.parseDouble(value));
    }

    /** The fee structures of the standard for the year, by priority. */
    private static List<JsonObject> structures(Store store, String std, String year) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : store.rows("feestructures")) {
            if (year.equals(text(row, "fsfyFk")) && std.equals(text(row, "fsstFk"))) found.add(row);
        }
        found.sort(Comparator.comparingInt(r -> number(r, "fsFPriority")));
        return found;
    }

    /** The price of the student's pickup point, added once per month; 0 without one. */
    private static int busFee(Store store, JsonObject student) {
        JsonObject route = store.find("routes", "rId", text(student, "srFk"));
        return route == null ? 0 : number(route, "rPPrice");
    }

    /** The student's fee rows of the year whose status is Success, by priority. */
    private static List<JsonObject> paidRows(Store store, JsonObject student, String year) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : store.rows("feestudents")) {
            if (year.equals(text(row, "fsfyFk")) && text(student, "sId").equals(text(row, "fssFk"))
                    && "Success".equals(text(row, "fsPayStatus")))
                found.add(row);
        }
        found.sort(Comparator.comparingInt(r -> number(r, "fsPriority")));
        return found;
    }

    private static boolean isPaid(JsonObject structure, List<JsonObject> paid) {
        for (JsonObject row : paid) {
            if (text(structure, "fsId").equals(text(row, "fsFk"))) return true;
        }
        return false;
    }

    /** The structures grouped by month, in the order of their first priority. */
    private static Map<String, List<JsonObject>> byMonth(List<JsonObject> structures) {
        Map<String, List<JsonObject>> months = new LinkedHashMap<>();
        for (JsonObject structure : structures)
            months.computeIfAbsent(text(structure, "fsFMonth"), m -> new ArrayList<>()).add(structure);
        return months;
    }

    /**
     * The unpaid fees of each month that has any, in order, each with the bus fee that it carries:
     * the month's first unpaid fee carries it, as the app adds it once per unpaid month.
     */
    private static Map<String, Map<JsonObject, Integer>> unpaidByMonth(List<JsonObject> structures,
                                                                     List<JsonObject> paid, int bus) {
        Map<String, Map<JsonObject, Integer>> unpaid = new LinkedHashMap<>();
        for (Map.Entry<String, List<JsonObject>> month : byMonth(structures).entrySet()) {
            for (JsonObject fee : month.getValue()) {
                if (isPaid(fee, paid)) continue;
                Map<JsonObject, Integer> fees = unpaid.computeIfAbsent(month.getKey(), m -> new LinkedHashMap<>());
                fees.put(fee, fees.isEmpty() ? bus : 0);
            }
        }
        return unpaid;
    }

    /** What the fees ask for with the bus fee that each carries. */
    private static int amount(Map<JsonObject, Integer> fees) {
        int amount = 0;
        for (Map.Entry<JsonObject, Integer> fee : fees.entrySet()) amount += number(fee.getKey(), "fsFee") + fee.getValue();
        return amount;
    }

    /**
     * One FeeStructure per month: the id and priority of its first fee, the fees' titles and sum
     * (of the unpaid ones while any is; without the bus fee, which the app adds), and isPaid 1 when
     * every fee of the month is paid.
     */
    private static JsonArray monthTotals(Map<String, List<JsonObject>> months, List<JsonObject> paid) {
        JsonArray totals = new JsonArray();
        for (List<JsonObject> fees : months.values()) {
            JsonObject month = fees.get(0).deepCopy();
            List<String> titles = new ArrayList<>();
            int sum = 0, unpaid = 0;
            boolean allPaid = true;
            for (JsonObject fee : fees) {
                titles.add(text(fee, "fsFTitle"));
                sum += number(fee, "fsFee");
                boolean feePaid = isPaid(fee, paid);
                if (!feePaid) unpaid += number(fee, "fsFee");
                allPaid &= feePaid;
            }
            month.addProperty("fsFTitle", String.join(", ", titles));
            month.addProperty("fsFee", String.valueOf(allPaid ? sum : unpaid));
            month.addProperty("isPaid", allPaid ? 1 : 0);
            totals.add(month);
        }
        return totals;
    }

    /** A fee row as the receipt prints it: with the student's name, mobile, standard and division. */
    private static JsonObject shown(Store store, JsonObject row, JsonObject student) {
        JsonObject copy = row.deepCopy();
        JsonObject profile = store.profile(Role.STUDENT, student);
        for (String key : new String[]{"sName", "sMob", "stStd", "dDiv"})
            copy.addProperty(key, text(profile, key));
        return copy;
    }

    /**
     * Admin/getFeeStudentStructure: the student's (sAdmNo) paid fee rows, its standard's (stFk)
     * fees by month with isPaid, and the pickup point rId with its price when one is sent.
     */
    static JsonObject getFeeStudentStructure(Request request) {
        Store store = request.store;
        String year = request.required("finyear");
        JsonObject student = store.user(Role.STUDENT, request);
        List<JsonObject> paid = paidRows(store, student, year);
        JsonArray rows = new JsonArray();
        for (JsonObject row : paid) rows.add(shown(store, row, student));
        JsonObject reply = Store.success();
        reply.add("feestudent", rows);
        reply.add("feetotal", monthTotals(byMonth(structures(store, request.required("stFk"), year)), paid));
        JsonObject route = store.find("routes", "rId", request.field("rId"));
        if (route != null) reply.add("route", route.deepCopy());
        return reply;
    }

    /**
     * The year's account of the student, the keys of JsonLastPaidFee: the year, the fee rows
     * given, total (all fees with the bus fee once per month), discount and speccon (of the paid
     * rows), payable, paid, remain, and minimum (what the first unpaid month asks for).
     */
    private static JsonObject account(Store store, JsonObject student, String year, List<JsonObject> rows) {
        int bus = busFee(store, student);
        List<JsonObject> structures = structures(store, text(student, "sstFk"), year);
        List<JsonObject> paid = paidRows(store, student, year);
        int total = bus * byMonth(structures).size(), discount = 0, specCon = 0, paidSum = 0;
        for (JsonObject structure : structures) total += number(structure, "fsFee");
        for (JsonObject row : paid) {
            discount += number(row, "fsDisc");
            specCon += number(row, "fsSpDisc");
            paidSum += number(row, "fsTotal");
        }
        int minimum = unpaidByMonth(structures, paid, bus).values().stream().findFirst().map(Fees::amount).orElse(0);
        JsonArray shownRows = new JsonArray();
        for (JsonObject row : rows) shownRows.add(shown(store, row, student));
        JsonArray years = new JsonArray();
        JsonObject fy = store.find("years", "fyId", year);
        if (fy != null) years.add(fy.deepCopy());
        int payable = total - discount - specCon;
        JsonObject reply = Store.success();
        reply.add("years", years);
        reply.add("feestudent", shownRows);
        reply.addProperty("total", String.valueOf(total));
        reply.addProperty("discount", String.valueOf(discount));
        reply.addProperty("speccon", String.valueOf(specCon));
        reply.addProperty("payable", String.valueOf(payable));
        reply.addProperty("paid", String.valueOf(paidSum));
        reply.addProperty("remain", String.valueOf(payable - paidSum));
        reply.addProperty("minimum", String.valueOf(minimum));
        return reply;
    }

    /**
     * Student/getStudentLastFee: the account with the rows of the student's last payment (the
     * paid rows of the latest pay date, and of its payment id when it has one).
     */
    static JsonObject getStudentLastFee(Request request) {
        Store store = request.store;
        String year = request.required("finyear");
        request.required("type");
        JsonObject student = store.user(Role.STUDENT, request);
        List<JsonObject> paid = paidRows(store, student, year);
        if (paid.isEmpty()) throw new Refusal("No fee paid yet");
        JsonObject last = paid.get(0);
        for (JsonObject row : paid) {
            int byDate = String.valueOf(text(row, "fsPayDate")).compareTo(String.valueOf(text(last, "fsPayDate")));
            if (byDate > 0 || byDate == 0 && number(row, "fsId") > number(last, "fsId")) last = row;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : paid) {
            if (String.valueOf(text(row, "fsPayDate")).equals(text(last, "fsPayDate"))
                    && String.valueOf(text(row, "fsPaymentId")).equals(String.valueOf(text(last, "fsPaymentId"))))
                rows.add(row);
        }
        return account(store, student, year, rows);
    }

    /** Student/getStudentLedger: the account with every paid row of the year. */
    static JsonObject getStudentLedger(Request request) {
        Store store = request.store;
        String year = request.required("finyear");
        request.required("type");
        JsonObject student = store.user(Role.STUDENT, request);
        return account(store, student, year, paidRows(store, student, year));
    }

    /**
     * Common/checkSum: starts the online payment fsPaymentId of the student (sAdmNo) for every
     * unpaid fee of the months up to the month whose fee fsId is sent; the amount must be what
     * those fees ask for, with the bus fee once per month. Adds a Pending fee row per fee, the
     * month's first carrying the bus fee, and replies, as message, the
     * payment message for the gateway: MerchantID|CustomerID (the payment id)|NA|amount|NA|NA|NA|
     * INR|NA|R|SecurityID|NA|NA|F|sAdmNo|fsId|NA|NA|NA|NA|NA|NA|Checksum.
     */
    static JsonObject checkSum(Request request) {
        Store store = request.store;
        String year = request.required("finyear");
        JsonObject student = store.user(Role.STUDENT, request);
        String paymentId = request.required("fsPaymentId");
        if (store.find("feestudents", "fsPaymentId", paymentId) != null)
            throw new Refusal("Payment " + paymentId + " already exists");
        JsonObject upTo = store.find("feestructures", "fsId", request.required("fsId"));
        if (upTo == null) throw new Refusal("No fee " + request.field("fsId"));
        int bus = busFee(store, student);
        List<JsonObject> paid = paidRows(store, student, year);
        List<JsonObject> structures = structures(store, text(student, "sstFk"), year);
        Map<String, Map<JsonObject, Integer>> unpaid = unpaidByMonth(structures, paid, bus);
        Map<JsonObject, Integer> due = new LinkedHashMap<>();
        for (String month : byMonth(structures).keySet()) {
            if (unpaid.containsKey(month)) due.putAll(unpaid.get(month));
            if (month.equals(text(upTo, "fsFMonth"))) break;
        }
        if (due.isEmpty()) throw new Refusal("These months are paid already");
        int amount = amount(due);
        double sent = Double.parseDouble(request.required("amount"));
        if (Math.round(sent) != amount) throw new Refusal("The amount due is " + amount);
        JsonArray feeRows = store.table("feestudents");
        String now = Store.now();
        for (Map.Entry<JsonObject, Integer> dueFee : due.entrySet()) {
            JsonObject fee = dueFee.getKey();
            JsonObject row = new JsonObject();
            row.addProperty("fsId", store.nextId("feestudents", "fsId"));
            row.addProperty("fsfyFk", year);
            row.addProperty("fsFk", text(fee, "fsId"));
            row.addProperty("fssFk", text(student, "sId"));
            row.addProperty("fsstFk", text(fee, "fsstFk"));
            row.addProperty("fsTitle", text(fee, "fsFTitle"));
            row.addProperty("fsType", text(fee, "fsFType"));
            row.addProperty("fsMonth", text(fee, "fsFMonth"));
            row.addProperty("fsFee", text(fee, "fsFee"));
            row.addProperty("fsDisc", "0");
            row.addProperty("fsRecNo", "");
            row.addProperty("fsSpDisc", "0");
            row.addProperty("fsBus", String.valueOf(dueFee.getValue()));
            row.addProperty("fsTotal", String.valueOf(number(fee, "fsFee") + dueFee.getValue()));
            row.addProperty("fsLate", "0");
            row.addProperty("fsPriority", String.valueOf(number(fee, "fsFPriority")));
            row.addProperty("fsPayType", "online");
            row.addProperty("fsPaymentId", paymentId);
            row.addProperty("remark", "");
            row.addProperty("fsTxnId", "");
            row.addProperty("fsPayStatus", "Pending");
            row.addProperty("fsPayDate", "");
            row.addProperty("fsCollectBy", "online");
            row.addProperty("fscDate", now);
            feeRows.add(row);
        }
        String message = String.join("|", MERCHANT, paymentId, "NA", amount + ".00", "NA", "NA", "NA", "INR",
                "NA", "R", MERCHANT.toLowerCase(), "NA", "NA", "F", text(student, "sAdmNo"), text(upTo, "fsId"),
                "NA", "NA", "NA", "NA", "NA", "NA");
        JsonObject reply = Store.success();
        reply.addProperty("message", message + "|" + checksum(message));
        return reply;
    }

    private static int nextReceipt(Store store) {
        int max = 0;
        for (JsonObject row : store.rows("feestudents")) {
            String no = text(row, "fsRecNo");
            if (no != null && no.matches("R\\d+")) max = Math.max(max, Integer.parseInt(no.substring(1)));
        }
        return max + 1;
    }

    private static String checksum(String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(CHECKSUM_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Student/updateFee: stores the gateway's answer (fsTxnId, fsPayStatus) on the rows of the
     * student's payment fsPaymentId; a Success gives each row a receipt number and today's date.
     * Any other status is stored too, and the reply says that the fee is not paid.
     */
    static JsonObject updateFee(Request request) {
        Store store = request.store;
        String year = request.required("finyear");
        JsonObject student = store.user(Role.STUDENT, request);
        String paymentId = request.required("fsPaymentId");
        String status = request.required("fsPayStatus");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.rows("feestudents")) {
            if (paymentId.equals(text(row, "fsPaymentId")) && year.equals(text(row, "fsfyFk"))
                    && text(student, "sId").equals(text(row, "fssFk")))
                rows.add(row);
        }
        if (rows.isEmpty()) throw new Refusal("No payment " + paymentId);
        for (JsonObject row : rows) {
            row.addProperty("fsTxnId", String.valueOf(request.field("fsTxnId")));
            row.addProperty("fsPayStatus", status);
            if (status.equals("Success")) {
                row.addProperty("fsRecNo", String.format("R%04d", nextReceipt(store)));
                row.addProperty("fsPayDate", LocalDate.now().toString());
            }
        }
        if (!status.equals("Success")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "failure");
            reply.addProperty("message", "Payment " + status + ": the fee is not paid");
            return reply;
        }
        return Store.success();
    }
}

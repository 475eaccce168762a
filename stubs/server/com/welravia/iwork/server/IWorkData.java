// Data of the stand-in for the iWork server: read from iwork-data.xml, then changed in memory by the requests.
package com.welravia.iwork.server;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class IWorkData {

    static final class User {
        String staffId, userName, password, staffName, depId, cellphone;
    }

    static final class Menu {
        int id, father, type;
        String name, menuName, icon, attend, cls, uri, config;
        final List<Menu> items = new ArrayList<>();
    }

    static final class Work {
        String tchId, staffId, flowMod, title, serial, created, action, formPath, state, result, opinion, handled;
        final List<Integer> attach = new ArrayList<>();
        final List<String> files = new ArrayList<>();           // paths of uploaded files
        final List<String[]> fields = new ArrayList<>();
    }

    static final class Assess {
        int id, type;
        String staffId, tchId, flowMod, title, serial, created, formPath, action, score, comment;
    }

    static final class Notice {
        int id;
        String title, date, body;
        final List<Integer> attach = new ArrayList<>();
        final Set<String> readBy = new LinkedHashSet<>();
    }

    static final class Opinion {
        int id;
        String userName, text;
    }

    static final class Attach {
        int id;
        String name, title, text;
        final List<String> rows = new ArrayList<>();
        byte[] bytes;
    }

    static final class Chart {
        String sqlId, kind;
        String[] dates;
        final Map<String, Map<String, double[]>> terms = new LinkedHashMap<>();
    }

    static final class Order {
        String kind, staffId, orderNum, city, state, serial, jobNum, reqTime, finishTime, longTime;
    }

    static final class Alarm {
        long id, neId, kpiId;
        String classId, onTab, host, title, usage, showUsage, level, levelColor, generated, lastSend, times,
                operStatus, statusColor, reason, measures, result;
        boolean active;
    }

    static final class Upload {
        String path, name, userName;
        byte[] bytes;
    }

    String sysId, apkName, apkVersion;
    boolean bindPhone;
    final List<String> weakPasswords = new ArrayList<>();
    final List<String[]> config = new ArrayList<>();        // name, sysType, value, ref
    final Map<String, String> deps = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Menu> homeMenus = new ArrayList<>();
    final List<Menu> sysMenus = new ArrayList<>();          // every menu under 5710, parents before children
    final Map<String, String> flowMods = new LinkedHashMap<>();
    final List<Work> works = new ArrayList<>();
    final List<Assess> assesses = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Opinion> opinions = new ArrayList<>();
    final Map<Integer, Attach> attachments = new LinkedHashMap<>();
    final List<String[]> dicts = new ArrayList<>();         // type, value, text
    final List<String[]> terms = new ArrayList<>();         // type, value, text
    final Map<String, Chart> charts = new LinkedHashMap<>();
    final Map<String, List<String[]>> tabItems = new HashMap<>(); // name, text, value, suffix
    final List<Order> orders = new ArrayList<>();
    final List<Alarm> alarms = new ArrayList<>();

    // state that only requests create
    final Map<String, Map<Integer, String[]>> homePrefs = new HashMap<>(); // user -> menuId -> {orderNum, attend}
    final List<String[]> feedbacks = new ArrayList<>();      // userName, time, text
    final List<Map<String, String>> tickets = new ArrayList<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final Map<String, String[]> validCodes = new HashMap<>(); // phone -> {code, userName, millis}

    static IWorkData load(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
        IWorkData d = new IWorkData();
        d.sysId = root.getAttribute("sysId");
        d.bindPhone = Boolean.parseBoolean(root.getAttribute("bindPhone"));
        Element apk = first(root, "apk");
        d.apkName = apk.getAttribute("name");
        d.apkVersion = apk.getAttribute("version");
        for (String s : first(root, "weakPasswords").getTextContent().split(",")) {
            d.weakPasswords.add(s.trim());
        }
        for (Element e : all(first(root, "config"), "var")) {
            d.config.add(new String[] {e.getAttribute("name"), e.getAttribute("sysType"), e.getAttribute("value"), e.getAttribute("ref")});
        }
        for (Element e : all(first(root, "deps"), "dep")) {
            d.deps.put(e.getAttribute("id"), e.getAttribute("name"));
        }
        for (Element e : all(first(root, "users"), "user")) {
            User u = new User();
            u.staffId = e.getAttribute("staffId");
            u.userName = e.getAttribute("userName");
            u.password = e.getAttribute("password");
            u.staffName = e.getAttribute("staffName");
            u.depId = e.getAttribute("depId");
            u.cellphone = e.getAttribute("cellphone");
            d.users.put(u.userName, u);
        }
        for (Element e : all(first(root, "homeMenus"), "menu")) {
            d.homeMenus.add(menu(e, 5710, null));
        }
        for (Element e : all(first(root, "sysMenus"), "menu")) {
            menu(e, 5710, d.sysMenus);
        }
        for (Element e : all(first(root, "flowMods"), "mod")) {
            d.flowMods.put(e.getAttribute("id"), e.getAttribute("name"));
        }
        for (Element e : all(first(root, "works"), "work")) {
            Work w = new Work();
            w.tchId = e.getAttribute("tchId");
            w.staffId = e.getAttribute("staffId");
            w.flowMod = e.getAttribute("flowMod");
            w.title = e.getAttribute("title");
            w.serial = e.getAttribute("serial");
            w.created = e.getAttribute("created");
            w.action = e.getAttribute("action");
            w.formPath = e.getAttribute("formPath");
            w.state = e.getAttribute("state");
            w.attach.addAll(ids(e.getAttribute("attach")));
            for (Element fe : all(e, "field")) {
                w.fields.add(new String[] {fe.getAttribute("label"), fe.getAttribute("value")});
            }
            d.works.add(w);
        }
        for (Element e : all(first(root, "assesses"), "assess")) {
            Assess a = new Assess();
            a.id = Integer.parseInt(e.getAttribute("id"));
            a.type = Integer.parseInt(e.getAttribute("type"));
            a.staffId = e.getAttribute("staffId");
            a.tchId = e.getAttribute("tchId");
            a.flowMod = e.getAttribute("flowMod");
            a.title = e.getAttribute("title");
            a.serial = e.getAttribute("serial");
            a.created = e.getAttribute("created");
            a.formPath = e.getAttribute("formPath");
            a.action = e.getAttribute("action");
            a.score = e.getAttribute("score");
            d.assesses.add(a);
        }
        for (Element e : all(first(root, "notices"), "notice")) {
            Notice n = new Notice();
            n.id = Integer.parseInt(e.getAttribute("id"));
            n.title = e.getAttribute("title");
            n.date = e.getAttribute("date");
            n.body = e.getTextContent();
            n.attach.addAll(ids(e.getAttribute("attach")));
            for (String s : e.getAttribute("readBy").split(",")) {
                if (!s.isEmpty()) {
                    n.readBy.add(s);
                }
            }
            d.notices.add(n);
        }
        for (Element e : all(first(root, "opinions"), "opinion")) {
            Opinion o = new Opinion();
            o.id = Integer.parseInt(e.getAttribute("id"));
            o.userName = e.getAttribute("userName");
            o.text = e.getTextContent();
            d.opinions.add(o);
        }
        for (Element e : all(first(root, "attachments"), "attach")) {
            Attach a = new Attach();
            a.id = Integer.parseInt(e.getAttribute("id"));
            a.name = e.getAttribute("name");
            a.title = e.getAttribute("title");
            for (Element r : all(e, "row")) {
                a.rows.add(r.getTextContent());
            }
            a.text = a.rows.isEmpty() ? e.getTextContent() : "";
            d.attachments.put(a.id, a);
        }
        for (Element e : all(first(root, "dicts"), "dict")) {
            d.dicts.add(new String[] {e.getAttribute("type"), e.getAttribute("value"), e.getAttribute("text")});
        }
        for (Element e : all(first(root, "terms"), "term")) {
            d.terms.add(new String[] {e.getAttribute("type"), e.getAttribute("value"), e.getAttribute("text")});
        }
        for (Element e : all(first(root, "charts"), "chart")) {
            Chart c = new Chart();
            c.sqlId = e.getAttribute("sqlId");
            c.kind = e.getAttribute("kind");
            c.dates = e.getAttribute("dates").split(",");
            for (Element s : all(e, "series")) {
                Map<String, double[]> series = new LinkedHashMap<>();
                for (int i = 0; i < s.getAttributes().getLength(); i++) {
                    Node a = s.getAttributes().item(i);
                    if (!"term".equals(a.getNodeName())) {
                        series.put(a.getNodeName(), Arrays.stream(a.getNodeValue().split(",")).mapToDouble(Double::parseDouble).toArray());
                    }
                }
                c.terms.put(s.getAttribute("term"), series);
            }
            d.charts.put(c.sqlId, c);
        }
        for (Element e : all(first(root, "tabItems"), "items")) {
            List<String[]> rows = new ArrayList<>();
            for (Element i : all(e, "item")) {
                rows.add(new String[] {i.getAttribute("name"), i.getAttribute("text"), i.getAttribute("value"), i.getAttribute("suffix")});
            }
            d.tabItems.put(e.getAttribute("sqlId"), rows);
        }
        for (Element e : all(first(root, "orders"), "order")) {
            Order o = new Order();
            o.kind = e.getAttribute("kind");
            o.staffId = e.getAttribute("staffId");
            o.orderNum = e.getAttribute("orderNum");
            o.city = e.getAttribute("city");
            o.state = e.getAttribute("state");
            o.serial = e.getAttribute("serial");
            o.jobNum = e.getAttribute("jobNum");
            o.reqTime = e.getAttribute("reqTime");
            o.finishTime = e.getAttribute("finishTime");
            o.longTime = e.getAttribute("longTime");
            d.orders.add(o);
        }
        for (Element e : all(first(root, "alarms"), "alarm")) {
            Alarm a = new Alarm();
            a.id = Long.parseLong(e.getAttribute("id"));
            a.neId = Long.parseLong(e.getAttribute("neId"));
            a.kpiId = Long.parseLong(e.getAttribute("kpiId"));
            a.classId = e.getAttribute("classId");
            a.onTab = e.getAttribute("onTab");
            a.host = e.getAttribute("host");
            a.title = e.getAttribute("title");
            a.usage = e.getAttribute("usage");
            a.showUsage = e.getAttribute("showUsage");
            a.level = e.getAttribute("level");
            a.levelColor = e.getAttribute("levelColor");
            a.generated = e.getAttribute("generated");
            a.lastSend = e.getAttribute("lastSend");
            a.times = e.getAttribute("times");
            a.operStatus = e.getAttribute("operStatus");
            a.statusColor = e.getAttribute("statusColor");
            a.active = Boolean.parseBoolean(e.getAttribute("active"));
            a.reason = e.getAttribute("reason");
            a.measures = e.getAttribute("measures");
            a.result = e.getAttribute("result");
            d.alarms.add(a);
        }
        return d;
    }

    /** Reads a menu and its children; with a flat list every menu is added there, parents first. */
    private static Menu menu(Element e, int father, List<Menu> flat) {
        Menu m = new Menu();
        m.id = Integer.parseInt(e.getAttribute("id"));
        m.father = e.hasAttribute("father") ? Integer.parseInt(e.getAttribute("father")) : father;
        m.type = Integer.parseInt(e.getAttribute("type"));
        m.name = e.getAttribute("name");
        m.menuName = e.getAttribute("menuName");
        m.icon = e.getAttribute("icon");
        m.attend = e.hasAttribute("attend") ? e.getAttribute("attend") : "0BT";
        m.cls = e.getAttribute("class");
        m.uri = e.getAttribute("uri");
        m.config = e.getAttribute("config");
        if (flat != null) {
            flat.add(m);
        }
        for (Element c : all(e, "menu")) {
            m.items.add(menu(c, m.id, flat));
        }
        return m;
    }

    private static List<Integer> ids(String csv) {
        List<Integer> l = new ArrayList<>();
        for (String s : csv.split(",")) {
            if (!s.isEmpty()) {
                l.add(Integer.valueOf(s.trim()));
            }
        }
        return l;
    }

    private static Element first(Element parent, String name) {
        List<Element> l = all(parent, name);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Child elements (not deeper) with the name. */
    private static List<Element> all(Element parent, String name) {
        List<Element> l = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) {
                l.add((Element) n);
            }
        }
        return l;
    }

    User userByStaffId(String staffId) {
        for (User u : users.values()) {
            if (u.staffId.equals(staffId)) {
                return u;
            }
        }
        return null;
    }

    Work work(String tchId) {
        for (Work w : works) {
            if (w.tchId.equals(tchId)) {
                return w;
            }
        }
        return null;
    }

    Notice notice(int id) {
        for (Notice n : notices) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    Menu sysMenu(int id) {
        for (Menu m : sysMenus) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    String dictText(String type, String value) {
        for (String[] t : dicts) {
            if (t[0].equals(type) && t[1].equals(value)) {
                return t[2];
            }
        }
        return null;
    }

    /** The series of a chart for a query term, with the rates the client reads computed from the counts. */
    Map<String, double[]> chartSeries(Chart c, String term) {
        Map<String, double[]> base = c.terms.get(term);
        if (base == null) {
            return null;
        }
        Map<String, double[]> s = new LinkedHashMap<>(base);
        switch (c.kind) {
            case "4g":
                s.put("timeRate", rate(base.get("timely"), base.get("timely"), base.get("overtime")));
                s.put("total", sum(base.get("timely"), base.get("overtime")));
                break;
            case "connect":
                s.put("connectRate", rate(base.get("connectNum"), base.get("callNum"), null));
                break;
            case "event":
                s.put("timelyRate", rate(base.get("timelyNum"), base.get("timelyNum"), base.get("timeoverNum")));
                break;
            case "jxjt":
                s.put("timelyRate", rate(base.get("timelyNum"), base.get("timelyNum"), base.get("overtimeNum")));
                break;
            default:
                s.put("total", sum(base.get("stopNum"), base.get("complexNum")));
        }
        return s;
    }

    /** part / (a + b) in percent, two decimals (b may be null). */
    private static double[] rate(double[] part, double[] a, double[] b) {
        double[] r = new double[part.length];
        for (int i = 0; i < r.length; i++) {
            double whole = a[i] + (b == null ? 0 : b[i]);
            r[i] = whole == 0 ? 0 : Math.round(part[i] * 10000 / whole) / 100.0;
        }
        return r;
    }

    private static double[] sum(double[] a, double[] b) {
        double[] r = new double[a.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = a[i] + b[i];
        }
        return r;
    }
}

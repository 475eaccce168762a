// Pages of the stand-in for the iWork server that the app's WebView opens; their links carry the json: commands of MWebViewClient.
package com.welravia.iwork.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.welravia.iwork.server.StandInServer.esc;
import static com.welravia.iwork.server.StandInServer.json;

final class WebPages {

    private final StandInServer server;
    private final IWorkData data;

    WebPages(StandInServer server, IWorkData data) {
        this.server = server;
        this.data = data;
    }

    /** The page for the request, or null when there is none. */
    String page(StandInServer.Req r, StandInServer.Session s) {
        String p = r.path;
        if (p.equals("/web/share.jsp")) {
            return share(r);
        }
        boolean known = p.equals("/web/flowIndex.jsp") || p.equals("/web/flowSubmit.jsp") || p.equals("/web/noticeDetail.jsp")
                || p.equals("/web/contacts.jsp") || p.equals("/web/docs.jsp") || p.equals("/web/menu.jsp")
                || p.equals("/workShop/channelMonitorClient/MyMessage.jsp");
        if (!known) {
            return null;
        } else if (s == null || !s.loggedIn) {
            return loginPage();
        }
        switch (p) {
            case "/web/flowIndex.jsp":
                return "true".equals(r.q("isAssess")) ? assess(r, s) : flow(r, s);
            case "/web/flowSubmit.jsp":
                return submit(r, s);
            case "/web/noticeDetail.jsp":
                return notice(r, s);
            case "/web/contacts.jsp":
                return contacts(s);
            case "/web/docs.jsp":
                return docs(s);
            case "/web/menu.jsp":
                return menu(r, s);
            default:
                return messages(s);
        }
    }

    /** What a request without a live session gets (not XML, so the notification service re-checks the session). */
    String loginPage() {
        return html("会话已失效", "<p class='err'>会话已失效，请重新登录。</p>" + link("返回", cmd("cmd", "goback")), toolbar("会话已失效", null, null));
    }

    private String flow(StandInServer.Req r, StandInServer.Session s) {
        IWorkData.Work w = data.work(r.q("tchId"));
        if (w == null || !w.staffId.equals(s.user.staffId) || !r.q("staffId").equals(s.user.staffId)) {
            return html("工单", "<p class='err'>工单不存在或无权查看。</p>" + link("返回", cmd("cmd", "goback")), toolbar("工单", null, null));
        }
        StringBuilder b = new StringBuilder("<h3>").append(esc(w.title)).append("</h3><table>");
        tr(b, "单号", w.serial);
        tr(b, "流程", data.flowMods.getOrDefault(w.flowMod, w.flowMod));
        tr(b, "创建时间", w.created);
        tr(b, "表单", w.formPath);
        for (String[] f : w.fields) {
            tr(b, f[0], f[1]);
        }
        tr(b, "状态", "todo".equals(w.state) ? "待处理" : "submitted".equals(w.state) ? "已提交" : "已办结");
        if (w.result != null) {
            tr(b, "处理结果", w.result);
            tr(b, "处理意见", w.opinion);
            tr(b, "处理时间", w.handled);
        }
        b.append("</table>");
        attachments(b, w);
        if (!"todo".equals(w.state)) {
            return html(w.title, b.toString(), toolbar("工单详情", "", null));
        }
        b.append("<form id='f' method='post' action='").append(esc(encodeUrl("/web/flowSubmit.jsp", s))).append("'>")
                .append("<input type='hidden' name='tchId' value='").append(esc(w.tchId)).append("'/>")
                .append("<p><label><input type='radio' name='result' value='同意' checked/>同意</label> ")
                .append("<label><input type='radio' name='result' value='退回'/>退回</label></p><p><select onchange=\"document.getElementById('o').value=this.value\">")
                .append("<option value=''>常用意见</option>");
        for (IWorkData.Opinion o : data.opinions) {
            if (o.userName.equals(s.user.userName)) {
                b.append("<option>").append(esc(o.text)).append("</option>");
            }
        }
        b.append("</select></p><textarea id='o' name='opinion' rows='3'></textarea></form>")
                .append("<script>function doSubmit(){var o=document.getElementById('o');if(!o.value){alert('请填写处理意见');return;}")
                .append("document.getElementById('f').submit();}</script>");
        return html(w.title, b.toString(), toolbar("工单处理", "提交", "doSubmit()"));
    }

    private String assess(StandInServer.Req r, StandInServer.Session s) {
        IWorkData.Assess a = null;
        for (IWorkData.Assess x : data.assesses) {
            if (x.tchId.equals(r.q("tchId")) && x.staffId.equals(s.user.staffId)) {
                a = x;
            }
        }
        if (a == null || !r.q("staffId").equals(s.user.staffId)) {
            return html("考核", "<p class='err'>考核单不存在或无权查看。</p>" + link("返回", cmd("cmd", "goback")), toolbar("考核", null, null));
        }
        StringBuilder b = new StringBuilder("<h3>").append(esc(a.title)).append("</h3><table>");
        tr(b, "单号", a.serial);
        tr(b, "流程", data.flowMods.getOrDefault(a.flowMod, a.flowMod));
        tr(b, "创建时间", a.created);
        b.append("<tr><th>状态</th><td>").append(StandInServer.assessState(a)).append("</td></tr>");
        if (a.comment != null) {
            tr(b, "考核意见", a.comment);
        }
        b.append("</table>");
        if (a.type != 1) {
            return html(a.title, b.toString(), toolbar("考核详情", "", null));
        }
        b.append("<form id='f' method='post' action='").append(esc(encodeUrl("/web/flowSubmit.jsp", s))).append("'>")
                .append("<input type='hidden' name='assessId' value='").append(a.id).append("'/><p>评分 <select name='score'>");
        for (int sc = 100; sc >= 60; sc -= 5) {
            b.append("<option>").append(sc).append("</option>");
        }
        b.append("</select></p><textarea name='comment' rows='3'></textarea></form>")
                .append("<script>function doSubmit(){document.getElementById('f').submit();}</script>");
        return html(a.title, b.toString(), toolbar("考核", "考核", "doSubmit()"));
    }

    /** The form of a work item (done, with the opinion) or of an assessment (assessed, with the score). */
    private String submit(StandInServer.Req r, StandInServer.Session s) {
        Map<String, String> f = r.form();
        String error = null;
        if (f.containsKey("assessId")) {
            IWorkData.Assess a = null;
            for (IWorkData.Assess x : data.assesses) {
                if (String.valueOf(x.id).equals(f.get("assessId")) && x.staffId.equals(s.user.staffId) && x.type == 1) {
                    a = x;
                }
            }
            String score = f.getOrDefault("score", "");
            if (a == null) {
                error = "考核单不存在或已考核";
            } else if (!score.matches("\\d{1,3}") || Integer.parseInt(score) > 100) {
                error = "评分无效";
            } else {
                a.type = 2;
                a.score = score;
                a.comment = f.getOrDefault("comment", "");
            }
        } else {
            IWorkData.Work w = data.work(f.getOrDefault("tchId", ""));
            String opinion = f.getOrDefault("opinion", "").trim();
            if (w == null || !w.staffId.equals(s.user.staffId) || !"todo".equals(w.state)) {
                error = "工单不存在或已处理";
            } else if (opinion.isEmpty()) {
                error = "请填写处理意见";
            } else {
                w.state = "done";
                w.result = f.getOrDefault("result", "同意");
                w.opinion = opinion;
                w.handled = StandInServer.now();
            }
        }
        if (error != null) {
            return html("提交失败", "<p class='err'>" + esc(error) + "</p>" + link("返回", cmd("cmd", "goback")), toolbar("提交失败", "", null));
        }
        return html("提交成功", "<p>提交成功。</p>" + link("返回列表", cmd("cmd", "jumpBack")),
                "<script>location.href=" + js("json:" + cmd("cmd", "jumpBack")) + ";</script>");
    }

    private String notice(StandInServer.Req r, StandInServer.Session s) {
        IWorkData.Notice n = null;
        try {
            n = data.notice(Integer.parseInt(r.q("noticeId")));
        } catch (NumberFormatException ignored) {
            // no such notice
        }
        if (n == null) {
            return html("通知", "<p class='err'>通知不存在。</p>" + link("返回", cmd("cmd", "goback")), toolbar("通知详情", null, null));
        }
        n.readBy.add(s.user.userName);
        StringBuilder b = new StringBuilder("<h3>").append(esc(n.title)).append("</h3><p class='date'>").append(esc(n.date))
                .append("</p><p>").append(esc(n.body)).append("</p>");
        if (!n.attach.isEmpty()) {
            b.append("<h4>附件</h4><ul>");
            for (int id : n.attach) {
                IWorkData.Attach a = data.attachments.get(id);
                b.append("<li>").append(link(a.title + "（" + a.name + "）", cmd("cmd", "goDownloadAttach", "downPath", downPath(a)))).append("</li>");
            }
            b.append("</ul>");
        }
        return html(n.title, b.toString(), toolbar("通知详情", "", null));
    }

    private String contacts(StandInServer.Session s) {
        StringBuilder b = new StringBuilder("<ul>");
        for (IWorkData.User u : data.users.values()) {
            if (!u.cellphone.isEmpty()) {
                b.append("<li>").append(esc(u.staffName)).append(" ").append(esc(data.deps.get(u.depId))).append(" ")
                        .append(link(u.cellphone, cmd("cmd", "callTel", "telPhone", u.cellphone))).append("</li>");
            }
        }
        return html("值班通讯录", b.append("</ul>").toString(), toolbar("值班通讯录", "", null));
    }

    private String docs(StandInServer.Session s) {
        StringBuilder b = new StringBuilder("<ul>");
        for (IWorkData.Attach a : data.attachments.values()) {
            b.append("<li>").append(link(a.title + "（" + a.name + "）", cmd("cmd", "goDownloadAttach", "downPath", downPath(a)))).append("</li>");
        }
        return html("知识库", b.append("</ul>").toString(), toolbar("知识库", "", null));
    }

    private String menu(StandInServer.Req r, StandInServer.Session s) {
        IWorkData.Menu m = null;
        for (IWorkData.Menu x : data.sysMenus) {
            m = String.valueOf(x.id).equals(r.q("menuId")) ? x : m;
        }
        for (IWorkData.Menu x : data.homeMenus) {
            m = String.valueOf(x.id).equals(r.q("menuId")) ? x : m;
        }
        if (m == null) {
            return html("菜单", "<p class='err'>菜单不存在。</p>" + link("返回", cmd("cmd", "goback")), toolbar("菜单", null, null));
        }
        String body = "<h3>" + esc(m.name) + "</h3><p>模块：" + esc(m.cls) + "</p>" + link("返回", cmd("cmd", "goback"));
        return html(m.name, body, toolbar(m.name, "", null));
    }

    private String messages(StandInServer.Session s) {
        StringBuilder b = new StringBuilder("<p>").append(esc(server.notifiedTitle(s, false)[1])).append("</p><ul>");
        String detail = "";
        for (String[] v : data.config) {
            detail = v[0].equals("SYS_NOTICE_DETAIL_URL") ? v[2] : detail;
        }
        for (IWorkData.Notice n : data.notices) {
            if (!n.readBy.contains(s.user.userName)) {
                b.append("<li><a href='").append(esc(encodeUrl(detail + n.id + "&isOpenNewWebView=yes", s))).append("'>")
                        .append(esc(n.title)).append("</a></li>");
            }
        }
        return html("我的消息", b.append("</ul>").toString(), toolbar("我的消息", "", null));
    }

    /** The share page (no session needed): the app, its version and an absolute download address. */
    private String share(StandInServer.Req r) {
        String host = r.ex.getRequestHeaders().getFirst("Host");
        String url = "http://" + (host == null ? "127.0.0.1:" + server.port() : host) + "/download/" + data.apkName;
        String body = "<h3>iWork 移动办公</h3><p>版本 " + esc(data.apkVersion) + "</p><p><a href='" + esc(url) + "'>下载 " + esc(data.apkName)
                + "</a></p><p class='date'>" + esc(url) + "</p>";
        return html("分享", body, toolbar("分享", "", null));
    }

    // ---- helpers ----

    private void attachments(StringBuilder b, IWorkData.Work w) {
        if (w.attach.isEmpty() && w.files.isEmpty()) {
            return;
        }
        b.append("<h4>附件</h4><ul>");
        for (int id : w.attach) {
            IWorkData.Attach a = data.attachments.get(id);
            b.append("<li>").append(link(a.title + "（" + a.name + "）", cmd("cmd", "goDownloadAttach", "downPath", downPath(a)))).append("</li>");
        }
        for (String path : w.files) {
            b.append("<li>").append(link(path.substring(path.lastIndexOf('/') + 1), cmd("cmd", "goDownloadAttach", "downPath", path))).append("</li>");
        }
        b.append("</ul>");
    }

    private static String downPath(IWorkData.Attach a) {
        return "/download/attach/" + a.id + "/" + a.name;
    }

    /** A relative address with the session (as ;jsessionid) and the app's client flag. */
    private static String encodeUrl(String url, StandInServer.Session s) {
        int q = url.indexOf('?');
        String u = q < 0 ? url + ";jsessionid=" + s.id : url.substring(0, q) + ";jsessionid=" + s.id + url.substring(q);
        return u + (q < 0 ? "?" : "&") + "isStartWebCSComponent=true";
    }

    /** A json: command object from name, value pairs. */
    private static String cmd(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i > 0 ? "," : "").append(json(kv[i])).append(':').append(json(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String link(String text, String command) {
        return "<a href='" + esc("json:" + command) + "'>" + esc(text) + "</a>";
    }

    /**
     * The script that hands the toolbar to the app when the page has loaded (RemoveLoadView): the title, and the right button
     * (execLabel null = leave it, "" = hide it) running execFunc.
     */
    private static String toolbar(String title, String execLabel, String execFunc) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("cmd", "RemoveLoadView");
        m.put("title_label", URLEncoder.encode(title, StandardCharsets.UTF_8));
        if (execLabel != null) {
            m.put("exec_label", URLEncoder.encode(execLabel, StandardCharsets.UTF_8));
            m.put("exec_enabled", execLabel.isEmpty() ? "0BF" : "0BT");
        }
        if (execFunc != null) {
            m.put("exec_func", execFunc);
        }
        m.put("back_enabled", "0BT");
        String[] kv = new String[m.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> e : m.entrySet()) {
            kv[i++] = e.getKey();
            kv[i++] = e.getValue();
        }
        return "<script>window.onload=function(){location.href=" + js("json:" + cmd(kv)) + ";};</script>";
    }

    /** A JavaScript string literal that can stand inside a script element. */
    private static String js(String s) {
        return json(s).replace("</", "<\\/");
    }

    private static void tr(StringBuilder b, String label, String value) {
        b.append("<tr><th>").append(esc(label)).append("</th><td>").append(esc(value)).append("</td></tr>");
    }

    private static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset='UTF-8'/><meta name='viewport' content='width=device-width, initial-scale=1'/>"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}table{width:100%;border-collapse:collapse}"
                + "th,td{border-bottom:1px solid #ddd;padding:6px;text-align:left}th{width:30%;color:#777;font-weight:normal}"
                + ".err{color:#E74C3C}.date{color:#999}textarea{width:100%}</style></head><body>" + body + script + "</body></html>";
    }
}

// Files of the stand-in for the iWork server: attachments (txt, png, pdf, xls) and the APK, made when it starts.
package com.welravia.iwork.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

final class AttachFiles {

    private AttachFiles() {
    }

    /** The bytes of an attachment, by the extension of its name. */
    static byte[] make(IWorkData.Attach a) throws IOException {
        String name = a.name.toLowerCase();
        if (name.endsWith(".xls")) {
            return xls(a.title, a.rows);
        } else if (name.endsWith(".png")) {
            return png();
        } else if (name.endsWith(".pdf")) {
            return pdf(a.text);
        }
        return a.text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] xls(String title, List<String> rows) throws IOException {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet(title);
        HSSFCellStyle head = wb.createCellStyle();
        HSSFFont bold = wb.createFont();
        bold.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        head.setFont(bold);
        for (int r = 0; r < rows.size(); r++) {
            HSSFRow row = sheet.createRow(r);
            String[] cells = rows.get(r).split(",");
            for (int c = 0; c < cells.length; c++) {
                String v = cells[c].trim();
                if (r > 0 && v.matches("-?\\d+(\\.\\d+)?")) {
                    row.createCell(c).setCellValue(Double.parseDouble(v));
                } else {
                    row.createCell(c).setCellValue(v);
                }
                if (r == 0) {
                    row.getCell(c).setCellStyle(head);
                }
            }
        }
        for (int c = 0; c < 4; c++) {
            sheet.setColumnWidth(c, 12 * 256);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        return out.toByteArray();
    }

    /** A network drawing: a core switch, two aggregation switches and their servers (shapes only, no fonts needed). */
    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 480, 320);
        g.setStroke(new BasicStroke(3));
        int[][] agg = {{120, 140}, {360, 140}};
        g.setColor(new Color(0x7F8C8D));
        for (int[] a : agg) {
            g.drawLine(240, 50, a[0], a[1]);
            for (int i = -1; i <= 1; i++) {
                g.drawLine(a[0], a[1], a[0] + i * 60, 250);
            }
        }
        g.setColor(new Color(0xE74C3C));
        g.fillRoundRect(200, 30, 80, 40, 10, 10);
        g.setColor(new Color(0x3498DB));
        for (int[] a : agg) {
            g.fillRoundRect(a[0] - 35, a[1] - 18, 70, 36, 10, 10);
        }
        g.setColor(new Color(0x27AE60));
        for (int[] a : agg) {
            for (int i = -1; i <= 1; i++) {
                g.fillRect(a[0] + i * 60 - 20, 240, 40, 50);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF 1.4 with the text lines (Latin-1 only; other characters become '?'). */
    private static byte[] pdf(String text) {
        StringBuilder content = new StringBuilder("BT /F1 12 Tf 72 740 Td 18 TL\n");
        for (String l : text.split("\n")) {
            StringBuilder s = new StringBuilder();
            for (char c : l.toCharArray()) {
                s.append(c == '(' || c == ')' || c == '\\' ? "\\" + c : c < 256 ? String.valueOf(c) : "?");
            }
            content.append('(').append(s).append(") Tj T*\n");
        }
        content.append("ET");
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * The file served as the APK: a zip archive naming the version (not installable; the client only needs the bytes).
     */
    static byte[] apk(String appName, String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nCreated-By: iWork stand-in server\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            StringBuilder s = new StringBuilder(appName + " versionName=" + version + "\n");
            while (s.length() < 4096) {
                s.append("stand-in package of ").append(appName).append(' ').append(version).append('\n');
            }
            zip.write(s.toString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}

/*
 * Builds paginated PDF reports with iText. One of the path-taking constructors creates a Document
 * on a file, sets its metadata, margins and page size, registers a second PDF instance as
 * page-event handler and opens it. Callers then append headings, paragraphs, tables, images and a
 * barcode block through the insert methods, in the order they should appear, and finish with
 * closePDF. Every size given in centimetres passes through getCentimeterToPoint before it reaches
 * iText. The event instance draws a page counter: onOpenDocument prepares a shared template and
 * font, onEndPage writes the page number and places the template, and onCloseDocument fills the
 * template with the final count.
 */
package com.cysalia.pdfcollection.create;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves two roles: the report builder that owns doc and writer, and the page-event handler that
 * the path-taking constructors register with a separate no-argument instance.
 */
public class PDF extends PdfPageEventHelper {
    private double INCHE = 1.0;
    /**
     * Centimetres per inch and points per inch, the two factors getCentimeterToPoint combines.
     */
    private double CENTIMETER = 2.54;
    private double POINT = 72.0;
    private String title;
    private String subject;
    private String keywords;
    private String creator;
    private String author;
    /**
     * Helvetica at the size in the name; the names ending in b are the bold variants.
     */
    Font font16 = FontFactory.getFont(FontFactory.HELVETICA,16);
    Font font16b = FontFactory.getFont(FontFactory.HELVETICA_BOLD,16);
    Font font14 = FontFactory.getFont(FontFactory.HELVETICA,14); 
    Font font14b = FontFactory.getFont(FontFactory.HELVETICA_BOLD,14);
    Font font12 = FontFactory.getFont(FontFactory.HELVETICA,12); 
    Font font12b = FontFactory.getFont(FontFactory.HELVETICA_BOLD,12);
    Font font10 = FontFactory.getFont(FontFactory.HELVETICA,10); 
    Font font10b = FontFactory.getFont(FontFactory.HELVETICA_BOLD,10);
    Font font9 = FontFactory.getFont(FontFactory.HELVETICA,9); 
    Font font9b = FontFactory.getFont(FontFactory.HELVETICA_BOLD,9);
    Font font8 = FontFactory.getFont(FontFactory.HELVETICA,8); 
    Font font8b = FontFactory.getFont(FontFactory.HELVETICA_BOLD,8);
    Font font6 = FontFactory.getFont(FontFactory.HELVETICA,6); 
    Font font6b = FontFactory.getFont(FontFactory.HELVETICA_BOLD,6);
    Font font5 = FontFactory.getFont(FontFactory.HELVETICA,5); 
    Font font5b = FontFactory.getFont(FontFactory.HELVETICA_BOLD,5);
    /**
     * Set only by the constructors that take a path, and left null if the output file cannot be
     * opened.
     */
    protected PdfWriter writer;
    /**
     * Holds the title table most recently built by insertTableTitles or insertTableTitles2. Each
     * call overwrites it.
     */
    protected PdfPTable table;
    protected Document doc;
    /**
     * Template placed after the "of" text on every page and filled with the page count only when
     * the document closes, so all pages show the same total.
     */
    protected PdfTemplate total;
    protected BaseFont helv;
    /**
     * The constructors build a one-column date table here. insertBarCodeAndDate replaces it with a
     * two-column barcode table and adds that table to the document.
     */
    protected PdfPTable footer;
    private String header;
    /**
     * Maps each generic-tag text to the number of times onGenericTag was called for it.
     */
    private HashMap lines = new HashMap();
    
    /**
     * iText calls this once for each rendered piece of a chunk that carries a generic tag, so a
     * tagged chunk that wraps over two lines adds 2 to its count. The first sighting stores 1, and
     * later ones store the old count plus one.
     */
    public void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text) {
        Integer count = (Integer)getLines().get(text);
        if(count == null) {
            getLines().put(text, new Integer(1));
        } else {
            getLines().put(text, new Integer(count.intValue() + 1));
        }
    }
    
    /**
     * Builds only fonts and the date footer, with no Document or writer. The other constructors
     * use this form for their page-event handler, whose state onOpenDocument then fills.
     */
    public PDF() {
        GregorianCalendar gc = new GregorianCalendar();
             // Unpadded day/month/year hour:minute. Calendar.MONTH counts from zero, hence the +1,
             // so the third month prints as 3 and 9:05 prints as 9:5.
             String date = gc.get(Calendar.DAY_OF_MONTH) + "/" + (gc.get(Calendar.MONTH) + 1)
                     + "/" + gc.get(Calendar.YEAR) + " " + gc.get(Calendar.HOUR_OF_DAY) + ":" +
                     gc.get(Calendar.MINUTE); 
         // Fixed 50-point total width with no borders and right-aligned text.
         footer = new PdfPTable(1);
        footer.setTotalWidth(50);
        footer.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(0.0));
         footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
         footer.addCell(new Phrase(date,font6b));
    }
    
    /**
     * Opens a Letter portrait document at path/name with default metadata and no page header.
     */
    public PDF (String path, String name) {
        title = "Documento PDF";
        subject = "Documentación de Reportes";
        keywords = "PDF, EXAMPLETEC, DEMOSOFT, PDF Collection";
        creator = "Documento creado con PDF Collector v1.0";
        author = "Carlos Mendez Rojas";
        header = "";
        GregorianCalendar gc = new GregorianCalendar();
             String date = gc.get(Calendar.DAY_OF_MONTH) + "/" + (gc.get(Calendar.MONTH) + 1)
                     + "/" + gc.get(Calendar.YEAR) + " " + gc.get(Calendar.HOUR_OF_DAY) + ":" +
                     gc.get(Calendar.MINUTE); 
         footer = new PdfPTable(1);
        footer.setTotalWidth(50);
        footer.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(0.0));
         footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
         footer.addCell(new Phrase(date,font6b));
        // Document takes margins as left, right, top, bottom: 3 cm becomes 3/2.54*72 ≈ 85.04 pt
        // for the sides and 2.5 cm ≈ 70.87 pt for top and bottom.
        doc = new Document(PageSize.LETTER,
                (float) getCentimeterToPoint(3.0),(float) getCentimeterToPoint(3.0),
                (float) getCentimeterToPoint(2.5),(float) getCentimeterToPoint(2.5));
        // Both failures are logged, not thrown, so the caller still gets an instance, but its
        // document may be unopened and its writer null.
        try {
            try {
                writer = PdfWriter.getInstance(doc, new FileOutputStream(path + "/" +name));
                // The handler is a fresh instance, so page numbering and tag counts live in that
                // object, not in this one.
                writer.setPageEvent(new PDF());
                doc.addTitle(this.title);
                doc.addSubject(this.subject);
                doc.addKeywords(this.keywords);
                doc.addCreator(this.creator);
                doc.addAuthor(this.author);
                // Metadata is added before open(), which is when the document takes it. Content
                // can be added only after this call.
                doc.open();
            } catch (DocumentException ex) {
                Logger.getLogger(PDF.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(PDF.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Same as the two-string form, but the margins are given in centimetres, the page is Letter or
     * Legal portrait, and a header text is set. The parameter order here is top, left, right,
     * bottom, which differs from the order Document expects.
     */
    public PDF (String path, String name, double top, double left, double right, double bottom, boolean letter, String header) {
        title = "Documento PDF";
        subject = "Documentación de Reportes";
        keywords = "PDF, EXAMPLETEC, DEMOSOFT, PDF Collection";
        creator = "Documento creado con PDF Collector v1.0";
        author = "Carlos Mendez Rojas";
        this.header = header;
        GregorianCalendar gc = new GregorianCalendar();
             String date = gc.get(Calendar.DAY_OF_MONTH) + "/" + (gc.get(Calendar.MONTH) + 1)
                     + "/" + gc.get(Calendar.YEAR) + " " + gc.get(Calendar.HOUR_OF_DAY) + ":" +
                     gc.get(Calendar.MINUTE); 
         footer = new PdfPTable(1);
        footer.setTotalWidth(50);
        footer.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(0.0));
         footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
         footer.addCell(new Phrase(date,font6b));
         // true selects Letter and false selects Legal, always in portrait.
         if(letter) {
             doc = new Document(PageSize.LETTER,(float) getCentimeterToPoint(left),(float) getCentimeterToPoint(right),
                     (float) getCentimeterToPoint(top),(float) getCentimeterToPoint(bottom));
         } else {
             doc = new Document(PageSize.LEGAL,(float) getCentimeterToPoint(left),(float) getCentimeterToPoint(right),
                     (float) getCentimeterToPoint(top),(float) getCentimeterToPoint(bottom));
         }
        try {
            try {
                writer = PdfWriter.getInstance(doc, new FileOutputStream(path + "/" +name));
                writer.setPageEvent(new PDF());
                doc.addTitle(this.title);
                doc.addSubject(this.subject);
                doc.addKeywords(this.keywords);
                doc.addCreator(this.creator);
                doc.addAuthor(this.author);
                // false means the header carries no page number. It is set before open() so that
                // it applies from the first page on.
                HeaderFooter head = new HeaderFooter(new Phrase(this.header, font14b), false);
                head.setBorder(Rectangle.NO_BORDER);
                head.setAlignment(HeaderFooter.ALIGN_LEFT);
                doc.setHeader(head);
                doc.open();
            } catch (DocumentException ex) {
                Logger.getLogger(PDF.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(PDF.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Adds an orientation choice to the previous constructor: vertical true keeps portrait and
     * false uses the rotated page.
     */
    public PDF (String path, String name, double top, double left, double right, double bottom, boolean letter, String header, boolean vertical) {
        title = "Documento PDF";
        subject = "Documentación de Reportes";
        keywords = "PDF, EXAMPLETEC, DEMOSOFT, PDF Collection";
        creator = "Documento creado con PDF Collector v1.0";
        author = "Carlos Mendez Rojas";
        this.header = header;
        GregorianCalendar gc = new GregorianCalendar();
             String date = gc.get(Calendar.DAY_OF_MONTH) + "/" + (gc.get(Calendar.MONTH) + 1)
                     + "/" + gc.get(Calendar.YEAR) + " " + gc.get(Calendar.HOUR_OF_DAY) + ":" +
                     gc.get(Calendar.MINUTE); 
         footer = new PdfPTable(1);
        footer.setTotalWidth(50);
        footer.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(0.0));
         footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
         footer.addCell(new Phrase(date,font6b));
         if(letter) {
             if(vertical) {
                doc = new Document(PageSize.LETTER,(float) getCentimeterToPoint(left),(float) getCentimeterToPoint(right),
                     (float) getCentimeterToPoint(top),(float) getCentimeterToPoint(bottom));
             } else {
                 // rotate() swaps width and height, so Letter 612x792 pt becomes 792x612 pt
                 // landscape. The margins still map to left, right, top and bottom of the rotated
                 // page.
                 doc = new Document(PageSize.LETTER.rotate(),(float) getCentimeterToPoint(left),(float) getCentimeterToPoint(right),
                     (float) getCentimeterToPoint(top),(float) getCentimeterToPoint(bottom));
             }
         } else {
             if(vertical) {
                doc = new Document(PageSize.LEGAL,(float) getCentimeterToPoint(left),(float) getCentimeterToPoint(right),
                     (float) getCentimeterToPoint(top),(float) getCentimeterToPoint(bottom));
             } else {
                 doc = new Document(PageSize.LEGAL.rotate(),(float) getCentimeterToPoint(left),(float) getCentimeterToPoint(right),
                     (float) getCentimeterToPoint(top),(float) getCentimeterToPoint(bottom));
             }
         }
        try {
            try {
                writer = PdfWriter.getInstance(doc, new FileOutputStream(path + "/" +name));
                writer.setPageEvent(new PDF());
                doc.addTitle(this.title);
                doc.addSubject(this.subject);
                doc.addKeywords(this.keywords);
                doc.addCreator(this.creator);
                doc.addAuthor(this.author);
                HeaderFooter head = new HeaderFooter(new Phrase(this.header, font14b), false);
                head.setBorder(Rectangle.NO_BORDER);
                head.setAlignment(HeaderFooter.ALIGN_LEFT);
                doc.setHeader(head);
                doc.open();
            } catch (DocumentException ex) {
                Logger.getLogger(PDF.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(PDF.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Adds n line breaks at the current position. With n of zero or less the loop does nothing.
     */
    public void println(int n) throws DocumentException {
        for (int i = 1; i <= n; i++) {
            doc.add(Chunk.NEWLINE);
        }
    }
    
    /**
     * Places the image at a fixed absolute point, 400 pt right and 700 pt up from the bottom-left
     * corner, which is the upper-right area of a Letter portrait page. percent scales it, so 50
     * gives half size.
     */
    public void insertPDFLogo(String path, String filename, int percent) throws BadElementException, MalformedURLException, IOException, DocumentException {
        Image png = Image.getInstance(path + "/" +filename);
        png.setAbsolutePosition(400, 700);
        png.scalePercent(percent);
         doc.add(png);
    }
    
    /**
     * Same as the three-argument form, but x and y give the absolute position in points from the
     * bottom-left corner.
     */
    public void insertPDFLogo(String path, String filename, int percent, int x, int y) throws BadElementException, MalformedURLException, IOException, DocumentException {
        Image png = Image.getInstance(path + "/" +filename);
        png.setAbsolutePosition(x, y);
        png.scalePercent(percent);
         doc.add(png);
    }
    
    /**
     * Writes three bold 8-pt heading lines, the last built from carrera in upper case. carrera
     * must not be null, because toUpperCase is called on it.
     */
    public void insertPDFHeader(String carrera) throws DocumentException{
        doc.add(new Phrase("UNIVERSIDAD MAYOR DE SAN ANDRES", font8b));
        doc.add(Chunk.NEWLINE);
        doc.add(new Phrase("FACULTAD DE CIENCIAS PURAS Y NATURALES", font8b));
        doc.add(Chunk.NEWLINE);
        doc.add(new Phrase("CARRERA DE " + carrera.toUpperCase(), font8b));
        doc.add(Chunk.NEWLINE);
    }
    
    /**
     * Writes two bold 8-pt institutional heading lines, each followed by a line break.
     */
    public void insertPDFHeader() throws DocumentException{
        doc.add(new Phrase("UNIVERSIDAD MAYOR DE SAN ANDRES", font8b));
        doc.add(Chunk.NEWLINE);
        doc.add(new Phrase("HONORABLE CONSEJO UNIVERSITARIO", font8b));
        doc.add(Chunk.NEWLINE);
    }
    
    /**
     * Centred, upper-cased, bold 12-pt title paragraph.
     */
    public void insertPDFTitle(String title) throws DocumentException {
        Paragraph p = new Paragraph(new Phrase(title.toUpperCase(), font12b));
        p.setAlignment(Paragraph.ALIGN_CENTER);
        doc.add(p);
    }
    
    /**
     * Bold 14-pt upper-cased title that is left-aligned when left is true and right-aligned
     * otherwise.
     */
    public void insertPDFTitle(String title, boolean left) throws DocumentException {
        Paragraph p = new Paragraph(new Phrase(title.toUpperCase(), font14b));
        if(left) {
            p.setAlignment(Paragraph.ALIGN_LEFT);
        } else {
            p.setAlignment(Paragraph.ALIGN_RIGHT);
        }
        doc.add(p);
    }
    
    /**
     * Lays out a borderless two-column row: the scaled image sits on the left and a small summary
     * table on the right. Titles from tit form the shaded header cells and values from dat follow,
     * filling rows of four cells in order.
     */
    public void insertPDFGraphic(String path, String file, int percent, Vector tit, Vector dat) throws BadElementException, MalformedURLException, IOException, DocumentException {
        PdfPTable tg = new PdfPTable(2);
        tg.setWidthPercentage(100);
        tg.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(0.0));
        Image png = Image.getInstance(path + "/" +file);
        png.scalePercent(percent);
        PdfPCell cg = new PdfPCell(png);
        cg.setBorderWidth((float) getCentimeterToPoint(0.0));
        cg.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        tg.addCell(cg);
        // Four columns at half the cell width. The borders are 0.02 cm ≈ 0.57 pt.
        PdfPTable td = new PdfPTable(4);
        td.setWidthPercentage(50);
        td.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(.02));
        for(int i = 0; i < tit.size(); i++) {
            // Each title must be a String or the cast fails. Data values are turned into text by
            // concatenation, so numbers print as is.
            Paragraph p1 = new Paragraph(new Phrase(((String) tit.elementAt(i)).toUpperCase(), font9b));
            PdfPCell cd = new PdfPCell(p1);            
            cd.setBackgroundColor(new Color(202,202,202));
           cd.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            td.addCell(cd);
        }
         for(int i = 0; i < dat.size(); i++) {
            Paragraph p1 = new Paragraph(new Phrase("" + dat.elementAt(i), font9b));
            PdfPCell cd = new PdfPCell(p1);            
            cd.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            td.addCell(cd);
        }
        // The cell holding the summary table gets a fixed height of 0.5 cm ≈ 14.17 pt.
        cg = new PdfPCell(td);
        cg.setFixedHeight((float) getCentimeterToPoint(.5));
        tg.addCell(cg);
        doc.add(tg);
    }
    
    /**
     * Adds a row of shaded, centred, upper-cased bold 9-pt header cells and keeps the table in the
     * table field. columnsWidth needs at least numColumns entries, and titles must hold Strings.
     */
    public void insertTableTitles(Vector titles, int numColumns, double ancho, double[] columnsWidth) throws DocumentException {
        float[] widths = new float[numColumns];
        for(int i = 0; i < numColumns; i++) {
            widths[i] = (float) getCentimeterToPoint(columnsWidth[i]);
        }
        // Because the table is then stretched to 100 % width, these point widths act only as
        // ratios. For example, {2, 4} cm gives columns in a 1:2 ratio whatever the page width.
        table = new PdfPTable(widths);
        table.setWidthPercentage(100);
        table.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(ancho));
        for(int i = 0; i < titles.size(); i++) {
            Paragraph p1 = new Paragraph(new Phrase(((String) titles.elementAt(i)).toUpperCase(), font9b));
            PdfPCell c1 = new PdfPCell(p1);
            c1.setBackgroundColor(new Color(202,202,202));
            c1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            c1.setBorderWidth((float) getCentimeterToPoint(ancho));
            // Each header cell is fixed at 17 pt high, so long titles are clipped, not wrapped
            // onto extra height.
            c1.setFixedHeight(17); 
            table.addCell(c1);
         }
        doc.add(table);
    }
    
    /**
     * Header row like insertTableTitles but in 8-pt bold and vertically centred. The title at
     * index 3 becomes a nested two-column block.
     */
    public void insertTableTitles2(Vector titles, int numColumns, double ancho, double[] columnsWidth) throws DocumentException {
        float[] widths = new float[numColumns];
        for(int i = 0; i < numColumns; i++) {
            widths[i] = (float) getCentimeterToPoint(columnsWidth[i]);
        }
        table = new PdfPTable(widths);
        table.setWidthPercentage(100);
        table.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(ancho));
        for(int i = 0; i < titles.size(); i++) {
            Paragraph p1 = new Paragraph(new Phrase(((String) titles.elementAt(i)).toUpperCase(), font8b));
            PdfPCell c1;
            // Index 3 becomes a nested table: the title spans both columns, with INICIO and FINAL
            // sub-headers beneath it.
            if(i == 3) {
                PdfPTable t2 = new PdfPTable(2);
                t2.setWidthPercentage(100);
                PdfPCell c2 = new PdfPCell(p1);
                c2.setBackgroundColor(new Color(202,202,202));
                c2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                c2.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
                c2.setBorderWidth((float) getCentimeterToPoint(ancho));
                c2.setColspan(2);
                t2.addCell(c2);
                p1 = new Paragraph(new Phrase("INICIO", font8b));
                c2 = new PdfPCell(p1);
                c2.setBackgroundColor(new Color(202,202,202));
                c2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                c2.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
                c2.setBorderWidth((float) getCentimeterToPoint(ancho));
                t2.addCell(c2);
                p1 = new Paragraph(new Phrase("FINAL", font8b));
                c2 = new PdfPCell(p1);
                c2.setBackgroundColor(new Color(202,202,202));
                c2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                c2.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
                c2.setBorderWidth((float) getCentimeterToPoint(ancho));
                t2.addCell(c2);
                c1 = new PdfPCell(t2);
            } else {
                c1 = new PdfPCell(p1);
                c1.setBackgroundColor(new Color(202,202,202));
                c1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                c1.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
                c1.setBorderWidth((float) getCentimeterToPoint(ancho));
            }
            table.addCell(c1);
         }
        doc.add(table);
    }
    
    /**
     * Adds numRows blank rows with the same column ratios, so a form printed with
     * insertTableTitles2 has empty cells to fill by hand.
     */
    public void insertTableData2(int numRows, int numColumns, double ancho, double[] columnsWidth) throws DocumentException {
        float[] widths = new float[numColumns];
        for(int i = 0; i < numColumns; i++) {
            widths[i] = (float) getCentimeterToPoint(columnsWidth[i]);
        }
        PdfPTable table2 = new PdfPTable(widths);
        table2.setWidthPercentage(100);
        table2.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(ancho));
        for(int i = 0; i < numRows; i++) {
            for(int j = 0; j < numColumns; j++) {
                PdfPCell c1;
                // Column 3 gets a nested two-column table of empty cells, so the blank grid
                // follows the INICIO/FINAL split in the header.
                if(j == 3) {
                    PdfPTable t2 = new PdfPTable(2);
                    t2.setWidthPercentage(100);
                    t2.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(ancho));
                    for(int k = 0; k < 3; k++) {
                        t2.addCell(new PdfPCell());
                    }
                    c1 = new PdfPCell(t2);
                } else {
                    c1 = new PdfPCell();
                    c1.setBorderWidth((float) getCentimeterToPoint(ancho));
                }
                // Every blank cell is 0.5 cm ≈ 14.17 pt high, which sets the row height.
                c1.setFixedHeight((float) getCentimeterToPoint(.5));
                table2.addCell(c1);
            }
        }
        doc.add(table2);
    }

    /**
     * Builds a borderless two-part page heading in a 14:10 width ratio. The left part holds the
     * institutional lines. The right part holds a sheet-number box and a grid of bordered blank
     * boxes labelled DIA, HORA and AULA, to be filled in by hand.
     */
    public void insertTableHeader() throws DocumentException {
        float[] ws = new float[2];
        ws[0] = (float) getCentimeterToPoint(14.0);
        ws[1] = (float) getCentimeterToPoint(10.0);
        PdfPTable ths = new PdfPTable(ws);
        ths.setWidthPercentage(100);
        ths.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(0.0));
        // The embedded \n\n leaves one blank line between the two heading lines inside the same
        // cell.
        Paragraph ps = new Paragraph(new Phrase("UNIVERSIDAD MAYOR DE SAN ANDRES\n\nHONORABLE CONSEJO UNIVERSITARIO", font9b));
        PdfPCell cs = new PdfPCell(ps);
        cs.setBorderWidth((float) getCentimeterToPoint(0.0));
        cs.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        ths.addCell(cs);
        float[] widths = new float[2];
        widths[0] = (float) getCentimeterToPoint(1.0);
        widths[1] = (float) getCentimeterToPoint(6.0);
        // Widths in a 1:6 ratio. The first row pairs an empty cell with the sheet-number table,
        // and the second row spans both columns with the DIA/HORA/AULA grid.
        PdfPTable th = new PdfPTable(widths);
        th.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        th.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(0.0));
        PdfPCell c1 = new PdfPCell();
        c1.setBorderWidth((float) getCentimeterToPoint(0.0));
        th.addCell(c1);
        float[] widths2 = new float[2];
        widths2[0] = (float) getCentimeterToPoint(2.0);
        widths2[1] = (float) getCentimeterToPoint(2.0);
        // Label cell without a border next to an empty box with a 0.02 cm border, where the sheet
        // number is written.
        PdfPTable tit = new PdfPTable(widths2);
        tit.setWidthPercentage(30);
        Paragraph p1 = new Paragraph(new Phrase("N" + (char) 186 + " DE HOJA", font9b));
        PdfPCell ct = new PdfPCell(p1);
        ct.setBorderWidth((float) getCentimeterToPoint(0.0));
        tit.addCell(ct);
        ct = new PdfPCell();
        ct.setBorderWidth((float) getCentimeterToPoint(0.02));
        tit.addCell(ct);
        c1 = new PdfPCell(tit);
        c1.setBorderWidth((float) getCentimeterToPoint(0.0));
        th.addCell(c1);
        // Four columns in a 1:2:2:2 ratio. Each label fills the first column and three bordered
        // blank boxes follow, so the 12 cells form three rows.
        float[] widths3 = new float[4];
        widths3[0] = (float) getCentimeterToPoint(1.0);
        widths3[1] = (float) getCentimeterToPoint(2.0);
        widths3[2] = (float) getCentimeterToPoint(2.0);
        widths3[3] = (float) getCentimeterToPoint(2.0);
        PdfPTable tc = new PdfPTable(widths3);
        tc.setWidthPercentage(30);
        p1 = new Paragraph(new Phrase("DIA", font9b));
        PdfPCell cc = new PdfPCell(p1);
        cc.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        cc.setBorderWidth((float) getCentimeterToPoint(0.0));
        tc.addCell(cc);
        cc = new PdfPCell();
        cc.setBorderWidth((float) getCentimeterToPoint(0.02));
        tc.addCell(cc);
        cc = new PdfPCell();
        cc.setBorderWidth((float) getCentimeterToPoint(0.02));
        tc.addCell(cc);
        cc = new PdfPCell();
        cc.setBorderWidth((float) getCentimeterToPoint(0.02));
        tc.addCell(cc);
        p1 = new Paragraph(new Phrase("HORA", font9b));
        cc = new PdfPCell(p1);
        cc.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        cc.setBorderWidth((float) getCentimeterToPoint(0.0));
        tc.addCell(cc);
        cc = new PdfPCell();
        cc.setBorderWidth((float) getCentimeterToPoint(0.02));
        tc.addCell(cc);
        cc = new PdfPCell();
        cc.setBorderWidth((float) getCentimeterToPoint(0.02));
        tc.addCell(cc);
        cc = new PdfPCell();
        cc.setBorderWidth((float) getCentimeterToPoint(0.02));
        tc.addCell(cc);
        p1 = new Paragraph(new Phrase("AULA", font9b));
        cc = new PdfPCell(p1);
        cc.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        cc.setBorderWidth((float) getCentimeterToPoint(0.0));
        tc.addCell(cc);
        cc = new PdfPCell();
        cc.setBorderWidth((float) getCentimeterToPoint(0.02));
        tc.addCell(cc);
        cc = new PdfPCell();
        cc.setBorderWidth((float) getCentimeterToPoint(0.02));
        tc.addCell(cc);
        cc = new PdfPCell();
        cc.setBorderWidth((float) getCentimeterToPoint(0.02));
        tc.addCell(cc);
        // colspan 2 lets this grid span the full width of th, beneath the sheet-number row.
        c1 = new PdfPCell(tc);
        c1.setColspan(2);
        c1.setBorderWidth((float) getCentimeterToPoint(0.0));
        th.addCell(c1);
        cs = new PdfPCell(th);
        cs.setBorderWidth((float) getCentimeterToPoint(0.0));
        cs.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        ths.addCell(cs);
        doc.add(ths);
    }

    /**
     * Inline 10-pt text, upper-cased and bold when bold is true. A Chunk adds no line break, so
     * consecutive calls continue on the same line.
     */
    public void insertText(String text, boolean bold) throws DocumentException {
        Chunk p;
        if(bold) {
            p = new Chunk(text.toUpperCase(), font10b);
        } else {
            p = new Chunk(text.toUpperCase(), font10);
        }
        doc.add(p);
    }
    
    /**
     * Inline bold 8-pt text, kept in its original case.
     */
    public void insertText(String text) throws DocumentException {
        Chunk p = new Chunk(text, font8b);
        doc.add(p);
    }
    
    /**
     * align codes: 1 justified, 2 left, 3 right, and any other value centred. indent adds 100 pt
     * on the left, and bold picks the 10-pt bold or regular font.
     */
    public void insertParagraph(String paragraph, boolean indent, int align, boolean bold) throws DocumentException {
        Paragraph p;
        if(bold) {
            p = new Paragraph(new Phrase(paragraph, font10b));
        } else {
            p = new Paragraph(new Phrase(paragraph, font10));
        }
        if(indent) {
            p.setIndentationLeft(100f);
        }
        if(align == 1) {
            p.setAlignment(Paragraph.ALIGN_JUSTIFIED);
        }else if(align == 2) {
            p.setAlignment(Paragraph.ALIGN_LEFT);
        } else if(align == 3) {
            p.setAlignment(Paragraph.ALIGN_RIGHT);
        } else {
            p.setAlignment(Paragraph.ALIGN_CENTER);
        }
        // Leading of 0.8 cm ≈ 22.68 pt between lines.
        p.setLeading((float) getCentimeterToPoint(0.8));
         doc.add(p);
    }
    
    
    /**
     * Adds body rows. data is flat in row-major order, so with 3 columns items 0–2 form the first
     * row, items 3–5 the second, and so on. columnsWidth needs at least numColumns entries.
     */
    public void insertTableData(Vector data, int numColumns, double ancho, double[] columnsWidth) throws DocumentException {
        float[] widths = new float[numColumns];
        for(int i = 0; i < numColumns; i++) {
            widths[i] = (float) getCentimeterToPoint(columnsWidth[i]);
        }
        PdfPTable table2 = new PdfPTable(widths);
        table2.setWidthPercentage(100);
        table2.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(ancho));
        // String items are upper-cased. Any other type throws on the cast and is printed through
        // string concatenation instead, unchanged in case.
        for(int i = 0; i < data.size(); i++) {
            Paragraph p1;
            try{
                p1 = new Paragraph(new Phrase(((String) data.elementAt(i)).toUpperCase(), font8));
            } catch(ClassCastException e){
                p1 = new Paragraph(new Phrase("" + data.elementAt(i), font8));
            }
            p1.setFont(font8);
            PdfPCell c1 = new PdfPCell(p1);
              c1.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE); 
              c1.setBorderWidth((float) getCentimeterToPoint(ancho));
              table2.addCell(c1);
        }
        doc.add(table2);
    }
    
    /**
     * Like the four-argument insertTableData, but some cells hold a list. With isOrigen true the
     * items at positions 1 and 2 are split, otherwise those at positions 3 and 4. The positions
     * count over the whole vector, not per row.
     */
    public void insertTableData(Vector data, int numColumns, double ancho, double[] columnsWidth, boolean isOrigen) throws DocumentException {
        float[] widths = new float[numColumns];
        for(int i = 0; i < numColumns; i++) {
            widths[i] = (float) getCentimeterToPoint(columnsWidth[i]);
        }
        PdfPTable table2 = new PdfPTable(widths);
        table2.setWidthPercentage(100);
        table2.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(ancho));
        for(int i = 0; i < data.size(); i++) {
            PdfPTable mats = new PdfPTable(1);
            Paragraph p1 = null;
            try{
                if(isOrigen&&(i == 1 || i == 2)) {
                    // StringTokenizer treats each '|' as a delimiter and skips empty tokens, so
                    // "ab||cd" yields AB and CD, each as its own row of the one-column mats table.
                    StringTokenizer aux = new StringTokenizer((String)data.elementAt(i), "||");
                     while(aux.hasMoreElements()) {
                         p1 = new Paragraph(new Phrase(aux.nextToken().toUpperCase(), font8));
                         mats.addCell(p1);
                     }
                } else if(!isOrigen&&(i == 3 || i == 4)) {
                    StringTokenizer aux = new StringTokenizer((String)data.elementAt(i), "||");
                     while(aux.hasMoreElements()) {
                         p1 = new Paragraph(new Phrase(aux.nextToken().toUpperCase(), font8));
                         mats.addCell(p1);
                     }
                } else {
                    p1 = new Paragraph(new Phrase(((String) data.elementAt(i)).toUpperCase(), font8));
                }
            } catch(ClassCastException e){
                if(isOrigen&&(i == 1 || i == 2)) {
                    StringTokenizer aux = new StringTokenizer(""+data.elementAt(i), "||");
                     while(aux.hasMoreElements()) {
                         p1 = new Paragraph(new Phrase(aux.nextToken().toUpperCase(), font8));
                         mats.addCell(p1);
                     }
                } else if(!isOrigen&&(i == 3 || i == 4)) {
                    StringTokenizer aux = new StringTokenizer(""+data.elementAt(i), "||");
                     while(aux.hasMoreElements()) {
                         p1 = new Paragraph(new Phrase(aux.nextToken().toUpperCase(), font8));
                         mats.addCell(p1);
                     }
                } else {
                    p1 = new Paragraph(new Phrase("" + data.elementAt(i), font8));
                }                
            }
              // Split positions show the nested mats table. Every other item shows the single
              // paragraph p1.
              PdfPCell c1;
            if(isOrigen&&(i == 1 || i == 2)) {
                c1 = new PdfPCell(mats);
            } else if(!isOrigen&&(i == 3 || i == 4)) {
                c1 = new PdfPCell(mats);
            } else {
                c1 = new PdfPCell(p1);                
            }
              c1.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE); 
              c1.setBorderWidth((float) getCentimeterToPoint(ancho));
              table2.addCell(c1);
        }
        doc.add(table2);
    }
    
    /**
     * Adds one full-width shaded band of upper-cased bold 8-pt text. columns only sets the
     * colspan, so the single cell always covers the whole row.
     */
    public void insertMark(String text, int columns, double ancho) throws DocumentException {
        PdfPTable table2 = new PdfPTable(columns);
        table2.setWidthPercentage(100);
        table2.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(ancho));
        Paragraph p1 = new Paragraph(new Phrase(text.toUpperCase(), font8b));
        p1.setFont(font8);
        PdfPCell c1 = new PdfPCell(p1); 
        c1.setColspan(columns);
        c1.setBackgroundColor(new Color(231,231,232));
         c1.setBorderWidth((float) getCentimeterToPoint(ancho));
         table2.addCell(c1);
        doc.add(table2);
    }

    /**
     * Adds a block with a Code 128 barcode of code and the current date, then a line of system
     * text that ends with year.
     */
    public void insertBarCodeAndDate(String code, int year) throws DocumentException{
        GregorianCalendar gc = new GregorianCalendar();
      String date = gc.get(Calendar.DAY_OF_MONTH) + "/" + (gc.get(Calendar.MONTH) + 1)
              + "/" + gc.get(Calendar.YEAR) + " " + gc.get(Calendar.HOUR_OF_DAY) + ":" +
              gc.get(Calendar.MINUTE); 
      // The barcode image is created against the writer's direct content, so writer must be
      // non-null.
      PdfContentByte cb = writer.getDirectContent();
    Barcode128 code128 = new Barcode128();
        code128.setCode(code);
        Image image128 = code128.createImageWithBarcode(cb, null, null);   
     Paragraph p = new Paragraph(new Phrase(new Chunk(image128, 0, 0)));
     // Replaces the footer field with this two-column, full-width, borderless table: barcode on
     // the left and date on the right, then a second barcode cell.
     footer = new PdfPTable(2);
footer.setWidthPercentage(100);
footer.getDefaultCell().setBorderWidth((float) getCentimeterToPoint(0.0));
PdfPCell c1 = new PdfPCell(p);
c1.setBorderWidth((float) getCentimeterToPoint(0.0));
c1.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
footer.addCell(c1);
c1 = new PdfPCell(new Phrase(date, font8b));
c1.setBorderWidth((float) getCentimeterToPoint(0.0));
c1.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
footer.addCell(c1);
c1 = new PdfPCell(p);
c1.setBorderWidth((float) getCentimeterToPoint(0.0));
c1.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
footer.addCell(c1);
doc.add(footer);
// Placed after the barcode table as a normal paragraph in 8-pt regular text.
p = new Paragraph(new Phrase("SIGAF Sistema Inteligente de Gestión Académica Facultativa " + year, font8));
doc.add(p);
    }
    
    public void newPage() {
        doc.newPage();
    }
    
    public void closePDF() {
        doc.close();
    }
    
    /**
     * Converts centimetres to points as cm / 2.54 * 72. For example, 2.54 cm gives 72 pt and 0.5
     * cm ≈ 14.17 pt.
     */
    private double getCentimeterToPoint(double cm) {
        return cm / CENTIMETER * POINT;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
    
    @Override
    public void onOpenDocument(PdfWriter writer, Document document) { 
       // A 100x100 pt template that will receive the total page count. It is created once per
       // document because onEndPage places the same object on every page.
       total = writer.getDirectContent().createTemplate(100, 100); 
       // The negative origin widens the visible box, so glyphs drawn at (0,0) that extend slightly
       // below or left of it are not clipped.
       total.setBoundingBox(new Rectangle(-20, -20, 100, 100)); 
       try { 
          helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false); 
       } catch (Exception e) { 
          throw new ExceptionConverter(e); 
       } 
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) { 
       PdfContentByte cb = writer.getDirectContent(); 
       cb.saveState();
       // Page text ends with "de ", and the total follows from the template.
       String text = "Página " + writer.getPageNumber() + " de ";
       // The text starts at the horizontal midpoint, not centred on it, 50 pt above the bottom
       // edge. On Letter portrait that is x = 306.
       float textBase = document.getPageSize().getWidth()/2;
       float textSize = helv.getWidthPoint(text, 6);
       cb.beginText(); 
       cb.setFontAndSize(helv, 6); 
       cb.setTextMatrix(textBase, 50); 
       cb.showText(text);
       cb.endText(); 
       // The template is placed right after the measured width of the text at 6 pt, so the total
       // lines up directly after "de ".
       cb.addTemplate(total, textBase + textSize, 50); 
       cb.restoreState();
    }

    // The total page count is only known at close time, so it is written into the shared template here.
    @Override
    public void onCloseDocument(PdfWriter writer, Document document) { 
       total.beginText(); 
       total.setFontAndSize(helv, 6); 
       total.setTextMatrix(0, 0); 
       // At close time the writer's page number is already one past the last page, so 3 pages
       // report 4 and 3 is written.
       total.showText(String.valueOf(writer.getPageNumber() - 1));
       total.endText(); 
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes show up in later counts.
     */
    public HashMap getLines() {
        return lines;
    }

    public void setLines(HashMap lines) {
        this.lines = lines;
    }
}

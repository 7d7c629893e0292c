/*
 * Tests the PDF writer end to end. Each test writes one or more files into a JUnit temporary
 * folder, then reopens them with PDFBox to check page size, rotation, metadata, extracted text,
 * text coordinates and embedded images. Helpers wrap loading, plain text extraction and a stripper
 * subclass that records where each text line sits, so layout can be checked in points. Text checks
 * often expect uppercase, because many PDF methods write their input in capitals.
 */
package com.cysalia.pdfcollection.create;

import com.lowagie.text.DocumentException;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import static org.junit.Assert.*;

public class PDFTest {

    /**
     * The rule gives each test a fresh, empty root that is deleted afterwards, so file names can
     * repeat across tests.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    private String path() {
        return carpeta.getRoot().getPath();
    }

    /**
     * The caller owns the loaded document and must close it, which every caller does with
     * try-with-resources.
     */
    private PDDocument leer(String name) throws IOException {
        return PDDocument.load(new File(carpeta.getRoot(), name));
    }

    private String texto(String name) throws IOException {
        try (PDDocument pd = leer(name)) {
            return new PDFTextStripper().getText(pd);
        }
    }

    /** Para cada linea: x inicial, x final e y de su primera letra. */
    private Map<String, float[]> posiciones(String name) throws IOException {
        // Keys are trimmed line texts, so a repeated line keeps only its last position.
        // Coordinates are direction-adjusted points, with y growing down the page, which the
        // line-spacing check relies on.
        final Map<String, float[]> pos = new HashMap<String, float[]>();
        try (PDDocument pd = leer(name)) {
            new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> tp) {
                    // writeString is called once per extracted line; the end x adds the last
                    // glyph's width, so it marks the right edge of the text rather than the start
                    // of its last letter.
                    TextPosition a = tp.get(0), b = tp.get(tp.size() - 1);
                    pos.put(text.trim(), new float[] {a.getXDirAdj(), b.getXDirAdj() + b.getWidthDirAdj(), a.getYDirAdj()});
                }
            }.getText(pd);
        }
        return pos;
    }

    /**
     * Builds the untyped Vector that the PDF table and graphic methods take.
     */
    private Vector vector(Object... items) {
        Vector v = new Vector();
        for (Object o : items) {
            v.add(o);
        }
        return v;
    }

    @Test
    public void abreDocumentoConTamanoOrientacionEncabezadoYMetadatos() throws Exception {
        PDF carta = new PDF(path(), "carta.pdf");
        carta.insertText("hola");
        carta.closePDF();
        PDF legal = new PDF(path(), "legal.pdf", 2.0, 2.0, 2.0, 2.0, false, "ENCABEZADO DEL REPORTE");
        legal.insertText("hola");
        legal.closePDF();
        PDF cartaEnc = new PDF(path(), "carta2.pdf", 2.0, 2.0, 2.0, 2.0, true, "OTRO ENCABEZADO");
        cartaEnc.insertText("hola");
        cartaEnc.closePDF();
        PDF horizontal = new PDF(path(), "horizontal.pdf", 2.0, 2.0, 2.0, 2.0, false, "HORIZONTAL", false);
        horizontal.insertText("hola");
        horizontal.closePDF();

        try (PDDocument pd = leer("carta.pdf")) {
            PDPage page = pd.getPage(0);
            // 612 by 792 points is US Letter, the size the two-argument constructor gives.
            assertEquals(612f, page.getMediaBox().getWidth(), 0.01f);
            assertEquals(792f, page.getMediaBox().getHeight(), 0.01f);
            assertEquals(0, page.getRotation());
            assertEquals("Documento PDF", pd.getDocumentInformation().getTitle());
            assertEquals("Carlos Mendez Rojas", pd.getDocumentInformation().getAuthor());
        }
        try (PDDocument pd = leer("legal.pdf")) {
            // With the boolean argument false the page is 1008 points tall (legal); true keeps
            // letter height, as the next block checks.
            assertEquals(1008f, pd.getPage(0).getMediaBox().getHeight(), 0.01f);
        }
        try (PDDocument pd = leer("carta2.pdf")) {
            assertEquals(792f, pd.getPage(0).getMediaBox().getHeight(), 0.01f);
        }
        assertTrue(texto("legal.pdf").contains("ENCABEZADO DEL REPORTE"));
        assertTrue(texto("carta2.pdf").contains("OTRO ENCABEZADO"));
        try (PDDocument pd = leer("horizontal.pdf")) {
            PDPage page = pd.getPage(0);
            // The extra false argument gives landscape as a legal media box rotated 90 degrees,
            // rather than as swapped width and height.
            assertEquals(612f, page.getMediaBox().getWidth(), 0.01f);
            assertEquals(1008f, page.getMediaBox().getHeight(), 0.01f);
            assertEquals(90, page.getRotation());
        }
    }

    @Test
    public void numeraCadaPaginaConElTotal() throws Exception {
        PDF pdf = new PDF(path(), "paginas.pdf");
        pdf.insertText("primera");
        pdf.newPage();
        pdf.insertText("segunda");
        pdf.closePDF();
        String t = texto("paginas.pdf");
        // Each page carries its own number and the total, so the footer on page 1 depends on pages
        // added after it.
        assertTrue(t, t.contains("Página 1 de 2"));
        assertTrue(t, t.contains("Página 2 de 2"));
    }

    @Test
    public void escribeLosEncabezadosInstitucionales() throws Exception {
        PDF pdf = new PDF(path(), "encabezados.pdf");
        pdf.insertPDFHeader("informatica");
        pdf.insertPDFHeader();
        pdf.closePDF();
        PDF formulario = new PDF(path(), "formulario.pdf", 2.0, 2.0, 2.0, 2.0, false, "", false);
        // A landscape form with an empty header; insertTableHeader writes the form's field labels
        // checked below.
        formulario.insertTableHeader();
        formulario.closePDF();
        String t = texto("encabezados.pdf");
        // Called with a name, insertPDFHeader writes a two-line heading; without arguments it
        // writes a different fixed heading.
        assertTrue(t, t.contains("FACULTAD DE CIENCIAS PURAS Y NATURALES \nCARRERA DE INFORMATICA"));
        assertTrue(t, t.contains("HONORABLE CONSEJO UNIVERSITARIO"));
        t = texto("formulario.pdf");
        for (String campo : new String[] {"Nº DE HOJA", "DIA", "HORA", "AULA"}) {
            assertTrue(t, t.contains(campo));
        }
    }

    @Test
    public void escribeTitulosTextosYParrafosConSuAlineacion() throws Exception {
        PDF pdf = new PDF(path(), "textos.pdf");
        pdf.insertPDFTitle("centrado");
        pdf.insertPDFTitle("izquierda", true);
        pdf.insertPDFTitle("derecha", false);
        pdf.insertText("negrita ", true);
        pdf.insertText("normal ", false);
        pdf.insertText("TalCual");
        pdf.println(1);
        pdf.insertText("Uno");
        pdf.println(3);
        pdf.insertText("Tres");
        pdf.insertParagraph("Sangria", true, 2, false);
        pdf.insertParagraph("Derecha", false, 3, true);
        pdf.insertParagraph("Medio", false, 0, false);
        pdf.closePDF();
        String t = texto("textos.pdf");
        // insertText with a bold flag, true or false, uppercases its text, while the one-argument
        // form keeps the case as given, so the three calls join into one mixed line.
        for (String s : new String[] {"NEGRITA NORMAL TalCual", "Uno", "Tres"}) {
            assertTrue(s, t.contains(s));
        }
        Map<String, float[]> pos = posiciones("textos.pdf");
        // 85.04 points is 3 cm, the expected left and right margin; 306 is the middle of a
        // 612-point page.
        float izq = 85.04f, der = 612f - 85.04f, medio = 306f;
        assertEquals(medio, (pos.get("CENTRADO")[0] + pos.get("CENTRADO")[1]) / 2, 1f);
        assertEquals(izq, pos.get("IZQUIERDA")[0], 1f);
        assertEquals(der, pos.get("DERECHA")[1], 1f);
        // The paragraph called with true and 2 is expected to start 100 points inside the left
        // margin.
        assertEquals(izq + 100f, pos.get("Sangria")[0], 1f);
        assertEquals(der, pos.get("Derecha")[1], 1f);
        assertEquals(medio, (pos.get("Medio")[0] + pos.get("Medio")[1]) / 2, 1f);
        // One println(1) gives the base line gap. println(3) after Uno must put Tres three such
        // gaps lower, within one point.
        float unaLinea = pos.get("Uno")[2] - pos.get("NEGRITA NORMAL TalCual")[2];
        assertEquals(3 * unaLinea, pos.get("Tres")[2] - pos.get("Uno")[2], 1f);
    }

    @Test
    public void escribeTablasConTitulosDatosYMarcas() throws Exception {
        double[] anchos = {1.0, 4.0, 4.0, 3.0, 3.0};
        // The second and fourth cells hold "||". The boolean given to insertTableData picks which
        // of these two columns turns it into a line break.
        Vector fila = vector(new Integer(7), "inf111||inf112", "a||b", "lun||mar", new Integer(5));
        PDF pdf = new PDF(path(), "tablas.pdf");
        pdf.insertTableTitles(vector("nº", "nombre", "materia", "grupo", "nota"), 5, 0.02, anchos);
        pdf.insertTableData(vector(new Integer(1), "ana quispe", "inf-111", "a", new Integer(78)), 5, 0.02, anchos);
        pdf.insertMark("total inscritos", 5, 0.02);
        pdf.closePDF();
        String t = texto("tablas.pdf");
        for (String s : new String[] {"NOMBRE", "ANA QUISPE", "78", "TOTAL INSCRITOS"}) {
            assertTrue(s, t.contains(s));
        }

        PDF origen = new PDF(path(), "origen.pdf");
        origen.insertTableData(fila, 5, 0.02, anchos, true);
        origen.closePDF();
        t = texto("origen.pdf");
        // With true, the second column is split and the fourth is written as given.
        assertTrue(t, t.contains("INF111\nINF112") && t.contains("LUN||MAR"));
        assertFalse(t, t.contains("INF111||INF112"));

        PDF destino = new PDF(path(), "destino.pdf");
        destino.insertTableData(fila, 5, 0.02, anchos, false);
        destino.closePDF();
        t = texto("destino.pdf");
        // With false it is the reverse: the fourth column is split and the second is kept as
        // given.
        assertTrue(t, t.contains("INF111||INF112") && t.contains("LUN\nMAR"));
        assertFalse(t, t.contains("LUN||MAR"));

        PDF horario = new PDF(path(), "horario.pdf");
        horario.insertTableTitles2(vector("n", "materia", "grupo", "horario", "aula"), 5, 0.02, anchos);
        horario.insertTableData2(2, 5, 0.02, anchos);
        horario.insertMark("fin", 5, 0.02);
        horario.closePDF();
        t = texto("horario.pdf");
        // insertTableTitles2 splits the schedule column header into start and end sub-headings on
        // a second line.
        assertTrue(t, t.contains("HORARIO\nINICIO FINAL"));
        Map<String, float[]> pos = posiciones("horario.pdf");
        // insertTableData2 with 2 adds two rows of 0.5 cm (14.17 points each), so the mark must
        // sit lower than both rows below the sub-heading.
        assertTrue("dos filas de 0.5 cm", pos.get("FIN")[2] - pos.get("INICIO")[2] > 2 * 14.17f);
    }

    @Test
    public void insertaLogosYGrafico() throws Exception {
        // A small solid-colour PNG written to the folder serves as the source for both logos and
        // the graphic.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 30);
        g.dispose();
        ImageIO.write(img, "png", new File(carpeta.getRoot(), "logo.png"));
        PDF pdf = new PDF(path(), "imagenes.pdf");
        pdf.insertPDFLogo(path(), "logo.png", 100);
        pdf.insertPDFLogo(path(), "logo.png", 50, 100, 100);
        pdf.insertPDFGraphic(path(), "logo.png", 200, vector("si", "no", "nsp", "total"),
                vector(new Integer(30), new Integer(10), new Integer(2), new Integer(42)));
        pdf.closePDF();
        String t = texto("imagenes.pdf");
        // The graphic call writes its label row and its value row in that order, matching the two
        // Vectors position by position.
        assertTrue(t, t.contains("SI NO NSP TOTAL\n30 10 2 42"));
        try (PDDocument pd = leer("imagenes.pdf")) {
            PDResources recursos = pd.getPage(0).getResources();
            int imagenes = 0;
            for (COSName n : recursos.getXObjectNames()) {
                if (recursos.isImageXObject(n)) {
                    imagenes++;
                }
            }
            // Two logo calls and one graphic call are expected to give three image XObjects on the
            // first page.
            assertEquals(3, imagenes);
        }
    }

    @Test
    public void escribeCodigoDeBarrasYFecha() throws Exception {
        GregorianCalendar gc = new GregorianCalendar();
        // Expected date is day/month/year without zero padding and followed by a space; the month
        // adds 1 because Calendar months start at 0.
        String hoy = gc.get(Calendar.DAY_OF_MONTH) + "/" + (gc.get(Calendar.MONTH) + 1) + "/" + gc.get(Calendar.YEAR) + " ";
        PDF pdf = new PDF(path(), "barras.pdf");
        pdf.insertBarCodeAndDate("SIGAF-0042", 2026);
        pdf.closePDF();
        String t = texto("barras.pdf");
        assertTrue(t, t.contains("SIGAF-0042"));
        assertTrue(t, t.contains(hoy));
        // The numeric argument is expected at the end of the fixed caption line under the barcode.
        assertTrue(t, t.contains("SIGAF Sistema Inteligente de Gestión Académica Facultativa 2026"));
    }

    @Test
    public void fallaSinCarpetaOSinImagen() throws Exception {
        // Building a PDF on a missing folder does not throw; the failure comes on the first write,
        // and no file is left behind.
        final PDF sinCarpeta = new PDF(new File(carpeta.getRoot(), "no-existe").getPath(), "x.pdf");
        assertThrows(DocumentException.class, () -> sinCarpeta.insertText("hola"));
        assertFalse(new File(carpeta.getRoot(), "no-existe/x.pdf").exists());
        final PDF pdf = new PDF(path(), "sin-logo.pdf");
        // A missing image file surfaces as IOException, not DocumentException.
        assertThrows(IOException.class, () -> pdf.insertPDFLogo(path(), "no-existe.png", 100));
    }
}

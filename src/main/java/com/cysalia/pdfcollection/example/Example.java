/*
 * Builds a sample report with the PDF class. The first argument names the output folder and the
 * second the file name; they default to the current folder and a fixed name. A header, a title, a
 * four-column table with a total line, a paragraph and a barcode line are added in order. The
 * document is then closed and its path is printed.
 */
package com.cysalia.pdfcollection.example;

import com.cysalia.pdfcollection.create.PDF;
import com.lowagie.text.DocumentException;

import java.io.File;
import java.util.Vector;

/**
 * Ejemplo corto: escribe un reporte con la clase PDF.
 * Uso: Example carpeta nombre.pdf
 */
public class Example {

    public static void main(String[] args) throws DocumentException {
        String path = args.length > 0 ? args[0] : ".";
        String name = args.length > 1 ? args[1] : "informe.pdf";
        // The folder must exist before writing: the tests show that a missing folder makes the
        // first write throw DocumentException.
        new File(path).mkdirs();
        double[] anchos = {1.0, 6.0, 3.0, 2.0};

        PDF pdf = new PDF(path, name);
        pdf.insertPDFHeader("informatica");
        pdf.insertPDFTitle("Lista de estudiantes inscritos");
        pdf.println(1);
        Vector titulos = new Vector();
        titulos.add("Nº");
        titulos.add("Nombre");
        titulos.add("Materia");
        titulos.add("Nota");
        pdf.insertTableTitles(titulos, 4, 0.02, anchos);
        // Cells are listed flat, four per student, to match the column count of 4.
        Vector datos = new Vector();
        datos.add(new Integer(1));
        datos.add("Ana Quispe");
        datos.add("INF-111");
        datos.add(new Integer(78));
        datos.add(new Integer(2));
        datos.add("Luis Mamani");
        datos.add("INF-111");
        datos.add(new Integer(65));
        pdf.insertTableData(datos, 4, 0.02, anchos);
        pdf.insertMark("Total inscritos: 2", 4, 0.02);
        pdf.println(1);
        pdf.insertParagraph("Reporte generado por el sistema SIGAF.", false, 1, false);
        pdf.println(1);
        pdf.insertBarCodeAndDate("SIGAF-0042", 2026);
        pdf.closePDF();
        System.out.println(new File(path, name).getPath());
    }
}

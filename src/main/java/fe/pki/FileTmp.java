package fe.pki;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Archivo temporal de acceso aleatorio, el archivo se borra al cerrarlo.
 */
public class FileTmp extends RandomAccessFile {
    private File archivo;

    public FileTmp(File archivo, String modo) throws FileNotFoundException {
        super(archivo, modo);
        this.archivo = archivo;
    }

    @Override
    public void close() throws IOException {
        super.close();
        archivo.delete();
    }
}

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EBSUnCompress {
    
	/**
	 * Without arguments it exits at once; the extracted bytes are discarded.
	 */
	public static void main(String args[]) throws IOException {
        if(args.length==0)
        	System.exit(0);
        
        EBSUnCompress ebsuncompress = new EBSUnCompress();
        ebsuncompress.extractFile(args[0]);
    }
    
    /**
     * Returns the bytes of the named file, read from ruta/name.bil when that archive exists,
     * otherwise from the file itself. If the archive exists but has no entry equal to the bare
     * name, the result is empty.
     */
    public ByteArrayOutputStream extractFile(String filename) throws IOException {
    	
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	
        ZipEntry zipentry = null;
        ZipFile zipfile = null;
        InputStream stream = null;
        String myfichero = filename;
        String mydirectory = "";
        String ruta = "";
        
        // Only '/' separates the directory: "data/a.txt" gives ruta "data" and looks for
        // "data/a.txt.bil"; a name without '/' is resolved against ".".
        int index = myfichero.lastIndexOf("/");
        if (index >= 0) {
            myfichero = filename.substring(index + 1); 
            ruta = filename.substring(0, index);
        } else  {
            myfichero = filename;
            ruta = ".";
        }

        mydirectory = myfichero;
        
        // the file may be packed inside a .bil archive named after it
        File bil = new File(ruta + "/" + mydirectory + ".bil");
        boolean existe = bil.exists();
        bil = null;
        
        if (existe) {
	        zipfile = new ZipFile(ruta + "/" + mydirectory + ".bil");
	        Enumeration<?> enu = zipfile.entries();
	        while (enu.hasMoreElements()) {
	            zipentry = (ZipEntry) enu.nextElement();
	            // Entry names are compared exactly with the bare file name, so an entry stored
	            // under a folder never matches.
	            if (zipentry.getName().equals(myfichero)) {
	                stream = zipfile.getInputStream(zipentry);
	                int read = stream.read();
	                while (read != -1) {
	                	out.write(read);
	                    read = stream.read();
	                }
	                stream.close();
	                break;
	            }
	        }
	        zipfile.close();
        } else {
        	stream = new FileInputStream(filename);
        	int read = stream.read();
	        while (read != -1) {
	        	out.write(read);
	            read = stream.read();
	        }
            stream.close();
        }
        return out;
   }
    
    /**
     * Like extractFile, but the archive takes the part before the last '_' and its last entry is
     * returned whatever its name: "dir/rep_01.xml" reads "dir/rep.bil". An empty archive yields
     * empty output.
     */
    public ByteArrayOutputStream extractLastFile(String filename) throws IOException {
    	
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	
        ZipFile zipfile = null;
        InputStream stream = null;
        String myfichero = filename;
        String mydirectory = "";
        String ruta = "";
        
        int index = myfichero.lastIndexOf("/");
        if (index >= 0) {
            myfichero = filename.substring(index + 1); 
            ruta = filename.substring(0, index);
        } else  {
            myfichero = filename;
            ruta = ".";
        }
        
        // the archive name is the file name up to its last '_', if it has one
        mydirectory = myfichero.lastIndexOf("_") < 0 ? myfichero : myfichero.substring(0, myfichero.lastIndexOf("_"));
        
        File bil = new File(ruta + "/" + mydirectory + ".bil");
        boolean existe = bil.exists();
        bil = null;
        
        if (existe) {
	        zipfile = new ZipFile(ruta + "/" + mydirectory + ".bil");
	        Enumeration<?> enu = zipfile.entries();
	        ZipEntry zip = null;
	        // keep only the last entry of the archive
	        while (enu.hasMoreElements()) {
	            zip = (ZipEntry) enu.nextElement();
	        }
	        if (!(zip == null)) {
		        stream = zipfile.getInputStream(zip);
	                int read = stream.read();
	                while (read != -1) {
	                	out.write(read);
	                    read = stream.read();
	                }
	                stream.close();
	        }
	        zipfile.close();
            } else {
        	stream = new FileInputStream(filename);
        	int read = stream.read();
	        while (read != -1) {
	        	out.write(read);
	            read = stream.read();
	        }
            stream.close();
        }
        return out;
   }
}

package com.fenvatix.edicom.pfx;

import java.util.Properties;

public class Test {
    /**
     * Prints every system property as "key: value", one per line.
     */
    public static void main(String[] args) throws Exception {
        Properties properties = System.getProperties();
        properties.forEach((key, value) -> {
            System.out.print(key);
            System.out.print(": ");
            System.out.println(System.getProperty((String)key));
        });
    }
}

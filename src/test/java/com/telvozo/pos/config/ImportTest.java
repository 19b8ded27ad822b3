/*
 * Writes six semicolon separated CSV files into the repair folder of the test home and runs
 * importCSV.main on them. Joins on names then check that products, categories, brands, models,
 * repairs and their per-model price and stock are linked through the ids the database gives, not
 * the ids in the files. With one file missing, the catalogue tables must stay empty.
 */
package com.telvozo.pos.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvozo.pos.imports.importCSV;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * importCSV: the six files of ~/repair into the database, with new ids.
 */
class ImportTest extends PosTest {

    /**
     * Fields by position: a product row has its source id first, the name fourth, the price
     * seventh and the category id eighth; a REPAIRMODELE row is model id, repair id, stock and
     * price.
     */
    static void files() throws Exception {
        Path repair = Files.createDirectories(HOME.resolve("repair"));
        Files.writeString(repair.resolve("CATEGORIES.csv"), "10;Coques\n20;Câbles\n");
        Files.writeString(repair.resolve("PRODUCTS.csv"), "1;a;b;Coque A;c;d;12.5;10\n2;a;b;Coque B;c;d;14;10\n3;a;b;USB-C;c;d;9;20\n");
        Files.writeString(repair.resolve("MARQUE.csv"), "7;Apple;x;Téléphone\n8;Samsung;x;Téléphone\n");
        Files.writeString(repair.resolve("MODELE.csv"), "70;iPhone 12;7\n71;iPhone 13;7\n80;Galaxy S21;8\n");
        Files.writeString(repair.resolve("REPARATION.csv"), "5;Écran;80\n6;Batterie;40\n");
        Files.writeString(repair.resolve("REPAIRMODELE.csv"), "71;5;3;89.9\n80;6;2;45\n70;6;4;12\n70;5;1;8\n");
    }

    @Test
    void missingFileWritesNothing() throws Exception {
        start("");
        files();
        Files.delete(HOME.resolve("repair/REPAIRMODELE.csv"));
        importCSV.main(new String[0]);
        assertEquals("0", q("SELECT (SELECT COUNT(*) FROM CATEGORIES) + (SELECT COUNT(*) FROM MARQUE) + (SELECT COUNT(*) FROM REPARATION)"));
    }

    @Test
    void importWithCryptPassword() throws Exception {
        start("");
        DB.createStatement().execute("INSERT INTO CATEGORIES (NAME) VALUES ('Existante')");
        files();
        // The password setting is given encrypted: AES in ECB mode with PKCS5 padding, keyed by
        // the first 16 bytes of a SHA-256 digest, written as hex after the crypt: prefix.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("SHA-256").digest("cypherkeydigifix".getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
        settings("password=crypt:" + HexFormat.of().formatHex(cipher.doFinal("digifix".getBytes(StandardCharsets.UTF_8))));
        importCSV.main(new String[0]);

        assertEquals("Coque A 12.5 Coques 002|Coque B 14 Coques 002|USB-C 9 Câbles 002", q("SELECT CONCAT_WS(' ', P.NAME, P.PRICESELL, C.NAME, P.TAXCAT) "
                + "FROM PRODUCTS P JOIN CATEGORIES C ON C.ID = P.CATEGORY ORDER BY P.NAME"));
        // Row 71;5;3;89.9 must come out as iPhone 13, Écran, stock 3, price 89.9, so the source
        // ids were mapped through MODELE and REPARATION.
        assertEquals("Samsung Galaxy S21 Batterie 2 45|Apple iPhone 12 Batterie 4 12|Apple iPhone 12 Écran 1 8|Apple iPhone 13 Écran 3 89.9", q("SELECT CONCAT_WS(' ', MA.MARQUENAME, "
                + "MO.MODELENAME, R.NAME, RM.STOCK, RM.PRICE) FROM REPAIRMODELE RM JOIN MODELE MO ON MO.ID = RM.MODELEID "
                + "JOIN MARQUE MA ON MA.ID = MO.MARQUE JOIN REPARATION R ON R.ID = RM.REPARATIONID ORDER BY MO.MODELENAME, R.NAME"));
    }
}

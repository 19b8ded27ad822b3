/*
 * Reads six semicolon-separated CSV files from a repair folder in the user's home directory and
 * builds two trees in memory: categories with their products, and brands with their models. It
 * also builds flat lists of repairs and of repair-model links. It then inserts everything into the
 * database named in the properties file. Parent rows go in before their children, so each child
 * can use the key the database generated for its parent. CSV ids are used only to match rows in
 * memory. The links are written last, after the model and repair passes have swapped their CSV ids
 * for generated ones.
 */
package com.telvozo.pos.imports;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.RepairModel;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.util.AltEncrypter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class importCSV {
    
    /**
     * Runs as a standalone program and never reads args.
     */
    public static void main(String[] args) {
        // load() must run before the getProperty lookups further down, which read the database
        // user, URL and password.
        final AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "pro_digifix.properties"));
        config.load();
        
            // Every input file must have no header row, because the first field of each line goes
            // straight to Integer.parseInt and would throw NumberFormatException on a title.
            String categoryFile = System.getProperty("user.home") + File.separator + "repair" + File.separator + "CATEGORIES.csv";
            String productFile = System.getProperty("user.home") + File.separator + "repair" + File.separator + "PRODUCTS.csv";
            String marqueFile = System.getProperty("user.home") + File.separator + "repair" + File.separator + "MARQUE.csv";
            String modeleFile = System.getProperty("user.home") + File.separator + "repair" + File.separator + "MODELE.csv";
            String repairFile = System.getProperty("user.home") + File.separator + "repair" + File.separator + "REPARATION.csv";
            String repairModeleFile = System.getProperty("user.home") + File.separator + "repair" + File.separator + "REPAIRMODELE.csv";
            
            BufferedReader br = null;
            Connection con = null;
            String line = "";
            String cvsSplitBy = ";";
            
            // Keyed by the id in the CSV's first column, so children can find their parent by the
            // id they reference. A repeated id keeps only the last line read for it.
            HashMap<Integer,CategoryInfo> categories = new HashMap<>();
            HashMap<Integer,MarqueInfo> marques = new HashMap<>();
            
            List<ReparationInfo> repairs = new ArrayList<>();
            List<RepairModel> repairModels = new ArrayList<>();
     
            try {
     
            	br = new BufferedReader(new FileReader(categoryFile));
                
                while ((line = br.readLine()) != null) {
                    String[] category = line.split(cvsSplitBy);
                    
                    int idCat = Integer.parseInt(category[0]);
                    categories.put(idCat,new CategoryInfo(idCat,category[1]));
                    
                }
                
                br.close();
                br = new BufferedReader(new FileReader(productFile));
                
                while ((line = br.readLine()) != null) {
                    String[] product = line.split(cvsSplitBy);
                    
                    // Column 7 picks the parent category. An id missing from CATEGORIES.csv makes
                    // get return null, and this line then throws NullPointerException. Columns 3
                    // and 6 go to ProductInfoExt along with the fixed "002".
                    categories.get(Integer.parseInt(product[7])).getProducts().add(new ProductInfoExt(product[3],Double.parseDouble(product[6]),"002"));
                }
                
                br.close();
                br = new BufferedReader(new FileReader(marqueFile));
                
                while ((line = br.readLine()) != null) {
                    String[] marque = line.split(cvsSplitBy);
                    
                    int idMarque = Integer.parseInt(marque[0]);
                    marques.put(idMarque,new MarqueInfo(idMarque,marque[1],marque[3]));
                    
                }
                
                br.close();
                br = new BufferedReader(new FileReader(modeleFile));
                
                while ((line = br.readLine()) != null) {
                    String[] modele = line.split(cvsSplitBy);
                    
                    // Column 2 is used both to find the parent MarqueInfo and as an argument to
                    // ModelInfo. A brand id absent from MARQUE.csv throws NullPointerException
                    // here.
                    marques.get(Integer.parseInt(modele[2])).getModels().add(new ModelInfo(Integer.parseInt(modele[0]),modele[1],Integer.parseInt(modele[2])));
                } 
                
                br.close();
                br = new BufferedReader(new FileReader(repairFile));
                
                while ((line = br.readLine()) != null) {
                    String[] repair = line.split(cvsSplitBy);
                    // Double.parseDouble only accepts a dot as decimal separator, so a price
                    // written "49,90" throws NumberFormatException. That exception is not caught
                    // below.
                    repairs.add(new ReparationInfo(Integer.parseInt(repair[0]),repair[1],Double.parseDouble(repair[2])));
                }
                
                br.close();
                br = new BufferedReader(new FileReader(repairModeleFile));
                
                while ((line = br.readLine()) != null) {
                    String[] repairModele = line.split(cvsSplitBy);
                    // These ids are still the CSV ids. The brand and repair passes below overwrite
                    // them with generated ones before the links are inserted.
                    repairModels.add(new RepairModel(Integer.parseInt(repairModele[0]),Integer.parseInt(repairModele[1]),Integer.parseInt(repairModele[2]),Double.parseDouble(repairModele[3])));
                }
                
                // All files are fully parsed before the connection opens, so a bad or missing file
                // ends the run without touching the database.
                String db_user = config.getProperty("db.user");
                String db_url = config.getProperty("db.URL");
        
                        String db_password = config.getProperty("db.password");
        
                        // Passwords stored as "crypt:..." are decrypted with a user-derived key
                        if (db_user != null && db_password != null && db_password.startsWith("crypt:")) {
                            final AltEncrypter cypher = new AltEncrypter("cypherkey" + db_user);
                            // "crypt:" is six characters, so substring(6) passes only the encoded
                            // part to decrypt. A password without the prefix is used as written.
                            db_password = cypher.decrypt(db_password.substring(6));
                        }

                        // Inserts run in one transaction, committed at the end, so a failure partway
                        // leaves none of them in place.
                        con = DriverManager.getConnection(db_url, db_user, db_password);
                        con.setAutoCommit(false);
                
                // HashMap values come back in no guaranteed order, so generated category ids need
                // not follow the order of the CSV lines.
                for(CategoryInfo categorie : categories.values()) {
                            
                            String SQL = "INSERT INTO CATEGORIES (NAME,  ORDER_CATEGORY) VALUES (?, ?)";
                        
                            PreparedStatement pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
                                
                            pstmt.setString(1, categorie.getName());
                            // Every imported category gets ORDER_CATEGORY 0.
                            pstmt.setInt(2, 0);

                            pstmt.executeUpdate();

                            ResultSet rs = pstmt.getGeneratedKeys();

                            // If the driver returns no generated key, -1 is what this category's
                            // products receive as CATEGORY.
                            int idCategory = -1;
                            if (rs.next()) {
                                idCategory = rs.getInt(1);
                            }
                            pstmt.close();

                            // Products are linked by the category's generated id, not by the CSV
                            // id from column 7.
                            for (ProductInfoExt product : categorie.getProducts()) {

                                String SQLP = "INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT) VALUES (?, ?, ?, ?)";
                                pstmt = con.prepareStatement(SQLP, Statement.RETURN_GENERATED_KEYS);

                                pstmt.setString(1, product.getName());
                                pstmt.setDouble(2, product.getM_dPriceSell() );
                                pstmt.setInt(3, idCategory);
                                pstmt.setString(4, product.getTaxCategoryID());

                                pstmt.executeUpdate();
                                pstmt.close();

                            }
                }
                
                // Mirrors the category pass: the brand's generated id becomes the MARQUE value of
                // each of its models.
                for(MarqueInfo marque : marques.values()) {
                            
                            String SQL = "INSERT INTO MARQUE (MARQUENAME, TYPE) VALUES (?, ?)";
                        
                            PreparedStatement pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
                                
                            pstmt.setString(1, marque.getName());
                            pstmt.setString(2, marque.getType());

                            pstmt.executeUpdate();

                            ResultSet rs = pstmt.getGeneratedKeys();

                            int idMarque = -1;
                            if (rs.next()) {
                                idMarque = rs.getInt(1);
                            }
                            pstmt.close();

                            for (ModelInfo modele : marque.getModels()) {

                                String SQLP = "INSERT INTO MODELE (MODELENAME, MARQUE) VALUES (?, ?)";
                                pstmt = con.prepareStatement(SQLP, Statement.RETURN_GENERATED_KEYS);

                                pstmt.setString(1, modele.getName());
                                pstmt.setInt(2, idMarque);

                                pstmt.executeUpdate();
                                
                                ResultSet rsModele = pstmt.getGeneratedKeys();

                                int idModele = -1;
                                if (rsModele.next()) {
                                    idModele = rsModele.getInt(1);
                                }
                                pstmt.close();
                                
                                // Map the CSV model id to the id generated by the database
                                for (RepairModel repairModel : repairModels) {
                                    // Scans every link once per model, so the cost grows with
                                    // models times links. A link whose model id matches no
                                    // imported model is never given a new model id here.
                                    if (repairModel.getIdModele() == modele.getID()) {
                                        repairModel.setNewModele(idModele);
                                    }
                                }
                                
                            }
                
                }
                
                // Must finish before the link pass, since it supplies the generated repair ids.
                // For example, a repair with CSV id 5 stored under generated id 31 makes every
                // link whose getIdRepair() is 5 write 31 as REPARATIONID.
                for(ReparationInfo repair : repairs) {
                        
                        String SQLP = "INSERT INTO REPARATION (NAME, PRICE) VALUES (?, ?)";
                        PreparedStatement pstmt = con.prepareStatement(SQLP, Statement.RETURN_GENERATED_KEYS);

                        pstmt.setString(1, repair.getName());
                        pstmt.setDouble(2, repair.getPrice());
                        
                        pstmt.executeUpdate();

                        ResultSet rsRepair = pstmt.getGeneratedKeys();

                        int idRepair = -1;
                        if (rsRepair.next()) {
                            idRepair = rsRepair.getInt(1);
                        }
                        pstmt.close();
                        
                                for (RepairModel repairModel : repairModels) {
                                    if (repairModel.getIdRepair() == repair.getID()) {
                                        repairModel.setNewRepair(idRepair);
                                    }
                                }
                                
                }
                            
                // Runs last because both foreign keys are known only after the two passes above.
                // The generated keys requested here are never read.
                for(RepairModel repairModel : repairModels) {
                                        
                        String SQLP = "INSERT INTO REPAIRMODELE (MODELEID, REPARATIONID, STOCK, PRICE) VALUES (?, ?, ?, ?)";
                        PreparedStatement pstmt = con.prepareStatement(SQLP, Statement.RETURN_GENERATED_KEYS);

                        pstmt.setInt(1, repairModel.getNewModele());
                        pstmt.setInt(2, repairModel.getNewRepair());
                        pstmt.setInt(3, repairModel.getStock());
                        pstmt.setDouble(4, repairModel.getPrice());

                        pstmt.executeUpdate();
                        pstmt.close();
                }
                // The only commit. Until this point every insert stays in the open transaction.
                con.commit();
                
                } catch (FileNotFoundException e) {
                    // Must be caught before IOException, its superclass. Since every file is read
                    // before connecting, a missing file ends main with no rows written.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (SQLException ex) {
                    // Any SQL failure stops the import at that point. Nothing is committed.
                    Logger.getLogger(importCSV.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    // br still points at the last reader opened. That may be REPAIRMODELE.csv,
                    // which is never closed inline, or a reader whose loop stopped on an
                    // exception. Readers that finished earlier were already closed in the try
                    // block.
                    if (br != null) {
                    try {
                            br.close();
                    } catch (IOException e) {
                            e.printStackTrace();
                    }
                }
                    if (con != null) {
                    try {
                            // Reached on every path that opened a connection, including after a
                            // SQLException left the transaction uncommitted.
                            con.close();
                    } catch (SQLException e) {
                            e.printStackTrace();
                    }
                }
            }
     
    }
    
}

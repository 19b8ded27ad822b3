/*
 * Drives the JavaFX point-of-sale screen: category and product buttons fill the open sale ticket,
 * the basket list is rebuilt from that ticket, and modal pop-ups edit lines, apply discounts,
 * recall tickets and take payment. initialize must run first, because it sets the data-access
 * beans, the display mode and a fresh ticket that every other method reads. A product click goes
 * through buttonTransition to addTicketLine or to a quantity increase, and then loadPanier redraws
 * the basket and the total. encaisser opens the payment pop-up and passes its result to
 * encaisserOrder, which numbers, saves and prints the sale, splits payments with a pending repair
 * ticket through setPayment, and then starts a new ticket. The repair ticket comes from the shared
 * AppLocal.ReparationTicket field and is added to the basket total until it is charged.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.HBoxCell;
import com.telvozo.events.CustomBasketListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.config.JCaissePanel;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoCash_original;
import com.telvozo.pos.payment.PaymentInfoTicket;
import com.telvozo.pos.printer.DisplayCustomer;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;

/**
 * Holds one open sale in ticket and at most one attached repair ticket in repairTicket. Every
 * pop-up handler and basket button writes back into these two fields and then calls loadPanier, so
 * the list view and the total stay in step with them.
 */
public class Controller {
    private AppView m_App;
    private int quantity;
    /**
     * The open sale. initTicket replaces it at start, after a confirmed new order, after a
     * recalled ticket and after a successful charge.
     */
    private TicketInfo ticket;
    /**
     * Repair ticket charged together with the sale, or null when none is attached. Its total is
     * added both to the basket total and to the amount asked for payment.
     */
    private RepairTicketInfo repairTicket;
    private DataLogicSales dlSales;
    protected List<CategoryInfo> categories;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private List<TableInfo> unavailableTables;
    /**
     * Order type written onto the ticket at charge time. initialize sets it to "A Emporter", and
     * nothing else in this class changes it.
     */
    private String typeOrder;
    private Scene scene;
    private List<LivreurInfo> listLivreurs;
    private TicketInfo lastOrder;
    @FXML
    FlowPane button_categories;
    @FXML
    FlowPane button_products;
    @FXML
    ListView listView;
    /**
     * Also serves as the quantity entry. The qtt digit methods append to its text, getPorValue
     * reads it, and buttonTransition clears it after each product.
     */
    @FXML
    Button label_qte;
    @FXML
    Label text_total;
    @FXML
    VBox vbox1;
    @FXML
    VBox vbox2;
    @FXML
    VBox vbox3;
    @FXML
    VBox panel_bottom;
    @FXML
    Button btn_drawer;
    @FXML
    Button btn_rappel;
    @FXML
    GridPane button_caisse;
    @FXML
    Button btn_discount;
    @FXML
    Button btn_invoice;
    boolean chooseBipper;
    protected DataLogicRepair dlRepairs;
    protected List<PrinterInfo> printers;
    protected List<PrinterInfo> printersLabel;
    List<TicketLineInfo> productToSend;
    /**
     * m_listItems is rebuilt on each loadPanier call and then copied into observableList, which
     * backs the list view.
     */
    private ObservableList observableList;
    private List<HBoxCell> m_listItems;
    /**
     * Holds the value of the machine.display property. With "window", the customer display is not
     * shown before saving and is cleared after charging; any other value shows the total before
     * saving.
     */
    protected String typeDisplay;
    protected DisplayCustomer displayCustomer;
    private int widthCat;
    private int heightCat;
    private int supportCategory;
    private int widthProduct;
    private int heightProduct;
    private int supportProduct;
    private int lineCategory;
    private int columnCategory;
    private CustomerInfoExt customer;
    private AddressInfo address;
    List<TicketLineInfo> listDelete;
    /**
     * Category whose products are shown. It stays null until a category button is pressed, and
     * while it is null reloadProduct does nothing.
     */
    private CategoryInfo categoryCurrent;
    @FXML
    Button btn_new;
    private DataLogicAdmin dlUser;

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Init values View
     *
     * @param app
     * @param scene
     * @throws BasicException
     */
    public void initialize(AppView app, Scene scene) throws BasicException {
        // Stores the app view first, because every bean lookup below, and the ticket's user and
        // cash index, come from it.
        m_App = app;
        // Builds an English number-pad on-screen keyboard and hooks it to global focus changes, so
        // it is tied to whichever input field gains focus.
        KeyBoardPopup popup = KeyBoardPopupBuilder.create().initLocale(Locale.ENGLISH).layer(DefaultLayer.NUMBLOCK).build();
        popup.addGlobalFocusListener();
        categoryCurrent = null;
        observableList = FXCollections.observableArrayList();
        m_listItems = new ArrayList<>();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

        btn_drawer.setWrapText(true);
        btn_drawer.setText("Ouvrir \n Tiroir");

        btn_rappel.setWrapText(true);
        btn_rappel.setText("Rappel \n Ticket");

        btn_new.setWrapText(true);
        btn_new.setText("  Nouvelle \n Commande");

        // Beans are looked up by class name and cast. dlSales must be set before loadCategories
        // and loadProduct run, because both query it.
        dlUser = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");

        typeDisplay = m_App.getProperties().getProperty("machine.display");
        displayCustomer = new DisplayCustomer(m_App.getDeviceTicket());
        dlRepairs = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");
        this.scene = scene;
        this.typeOrder = "A Emporter";
        // chargement des catégories
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");
        // Only root categories become buttons; reloadCategory repeats this same query later.
        categories = dlSales.getRootCategories();
        loadCategories();
        // A fresh ticket is created here, but the basket is not drawn until loadPanier runs, on
        // the first product or repair ticket.
        initTicket();
        // Each basket entry is an HBoxCell, and this factory draws each one with a
        // CustomBasketListCell.
        listView.setCellFactory(new Callback<ListView<HBoxCell>, ListCell<HBoxCell>>() {
            @Override
            public CustomBasketListCell call(ListView<HBoxCell> listView) {
                return new CustomBasketListCell();
            }
        });
        // Sets the shared change-giving flag only when ticket.rendMonnaie is exactly "yes". This
        // method never sets the flag back to false, so any other value leaves it as it was.
        if (null != m_App.getProperties().getProperty("ticket.rendMonnaie")
                && "yes".equals(m_App.getProperties().getProperty("ticket.rendMonnaie"))) {
            AppLocal.ISRENDMONNAIE = true;
        }
    }

    /**
     * Load repair ticket
     */
    public void loadRepairTicket() {
        // Takes the repair ticket from the shared AppLocal field and redraws the basket, so the
        // repair lines and total appear next to the sale.
        repairTicket = AppLocal.ReparationTicket;
        this.loadPanier();
    }

    /**
     * init PopUp Edition product
     *
     * @param newValue line to edit
     */
    public void openModalEdition(HBoxCell newValue) {
        double qtt = 0.0;

        try {
            // Both option lists are reset here. The edit pop-up only receives the line's quantity,
            // product id, price, name, discount, note and discount label.
            listChoiceSupplement = new ArrayList<>();
            listChoiceIngredient = new ArrayList<>();
            String fxmlFile = "/fxml/popUp_options.fxml";
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            popUpOptionController controller = loader.getController();

            // The pop-up takes 70% of the screen in each direction. On a 1920x1080 screen that is
            // 1344x756, placed 96 pixels from the left and 70 from the top.
            Scene scenePop = new Scene(rootNode,
                    AppVarUtils.getScreenDimension().getWidth() * 0.7,
                    AppVarUtils.getScreenDimension().getHeight() * 0.7);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setX(AppVarUtils.getScreenDimension().getWidth() * 0.05);
            modalStage.setY(70);
            modalStage.setScene(scenePop);
            // The stage is owned by the main window and is application-modal, so the caisse screen
            // cannot be used until the pop-up closes.
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            // The width passed here is 90% of the screen width, which is separate from the scene
            // size set above.
            controller.init(
                    newValue.getLine().getMultiply(),
                    newValue.getLine().getProductID(),
                    newValue.getLine().getPrice(),
                    newValue.getLine().getNameProduct(),
                    modalStage,
                    m_App,
                    AppVarUtils.getScreenDimension().getWidth() * 0.9,
                    newValue.getLine().getValueDiscount(),
                    newValue.getLine().getNote(),
                    newValue.getLine().getLabelDiscount());
            modalStage.show();

            // The handler is registered after show and still runs, because show returns without
            // waiting for the window to close.
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    Object[] result = controller.getResult();
                    // result is read by position: 0 is quantity, 1 price, 2 discount, 3 note, 4
                    // the confirmed flag and 5 the discount label. When the flag is false, nothing
                    // on the line changes.
                    if ((Boolean) result[4] == true) {
                        double quantity = (double) result[0];
                        double price = (double) result[1];
                        double discount = (double) result[2];
                        String note = (String) result[3];
                        String labelDiscount = (String) result[5];
                        newValue.getLine().setPrice(price);
                        newValue.getLine().setNote(note);
                        newValue.getLine().setDiscount(discount);
                        newValue.getLine().setLabelDiscount(labelDiscount);
                        newValue.getLine().setMultiply(quantity);

                        // Writes the edited line back at the cell's index. loadPanier assigned
                        // that index as the line's position in ticket.getLines().
                        ticket.setLine(newValue.getIndex(), newValue.getLine());
                        loadPanier();
                    }
                }
            });

        } catch (IOException ex) {
            // A load failure is only logged, so no pop-up appears and the line stays as it was.
            Logger.getLogger(JCaissePanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Dynamically load categories
     */
    public void loadCategories() {
        // Clears the products as well as the categories; reloadCategory refills the products of
        // the current category afterward.
        button_categories.getChildren().clear();
        button_products.getChildren().clear();
        // The category area is taken as 60% of screen width by 40% of screen height less 55
        // pixels, split into a 4x4 grid. On 1920x1080 that gives 1152 and 377, so each button is
        // 282 wide and 88 high after the 6-pixel gap.
        lineCategory = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6);
        columnCategory = (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4) - 55;
        widthCat = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6) / 140;
        heightCat = (int) (AppVarUtils.getScreenDimension().getHeight() * 0.35) / 60;
        // Number of grid slots. Slots left over after the categories and the "Nouveau Produit"
        // button get empty placeholder buttons.
        supportCategory = 4 * 4;
        for (final CategoryInfo category : categories) {
            Button btnCategory = new Button(category.getName());

            btnCategory.setPrefWidth(lineCategory / 4 - 6);
            btnCategory.setPrefHeight((columnCategory / 4) - 6);

            button_categories.getChildren().add(btnCategory);

            // Color is stored as an "r,g,b" string. Each part must parse as an int from 0 to 255;
            // otherwise parseInt or the Color constructor throws and stops the loop.
            if (null != category.getColor()) {
                String tabColor[] = category.getColor().split(",");
                Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
                // Masking drops the alpha byte, and toHexString omits leading zeros, so short
                // results are left-padded. For example, "0,0,255" gives "ff", which is padded to
                // "0000ff" and styled as "#0000ff".
                String hex = Integer.toHexString(color.getRGB() & 0xffffff);
                if (hex.length() < 6) {
                    int length = 6 - hex.length();
                    for (int h = 0; h < length; h++) {
                        hex = "0" + hex;
                    }
                }
                hex = "#" + hex;
                btnCategory.setStyle("-fx-background-color: " + hex + ";");
            } else {
                // When no color is stored, the stylesheet class decides how the button looks.
                btnCategory.getStyleClass().add("btn_category");
            }
            // Each handler captures its own category, records it as current for reloadProduct and
            // loads its products. A query failure is only logged.
            btnCategory.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    try {
                        categoryCurrent = category;
                        loadProduct(category.getID());
                    } catch (BasicException ex) {
                        Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
        }
        // This button is always added after the categories, and no action handler is set on it
        // here.
        Button btnDivers = new Button("Nouveau Produit");

        btnDivers.setPrefWidth(lineCategory / 4 - 6);
        btnDivers.setPrefHeight((columnCategory / 4) - 6);
        btnDivers.getStyleClass().add("btn-divers");
        button_categories.getChildren().add(btnDivers);
        // Example: 10 categories plus this button fill 11 of the 16 slots, so 5 empty buttons
        // follow. With 15 or more categories, none are added.
        if (supportCategory > (categories.size() + 1)) {
            int nbCategory = supportCategory - categories.size() - 1;
            for (int i = 0; i < nbCategory; i++) {
                Button btnCategory = new Button();

                btnCategory.setPrefWidth(lineCategory / 4 - 6);
                btnCategory.setPrefHeight((columnCategory / 4) - 6);

                button_categories.getChildren().add(btnCategory);
                btnCategory.getStyleClass().add("btn_category_empty");
            }
        }
    }

    /**
     * Dynamically load products
     *
     * @param idCategory category id. to catch products
     * @throws BasicException
     */
    public void loadProduct(int idCategory) throws BasicException {
        // Products use five columns across 60% of the screen width. On a 1920-wide screen each
        // button is 1152 / 5 - 7 = 223 wide.
        int lineProduct = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6);
        widthProduct = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6) / 140;
        // The number of rows is 40% of screen height divided by 60 pixels, truncated. A height of
        // 1080 gives 432 / 60 = 7 rows, so 35 slots.
        heightProduct = (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4) / 60;
        supportProduct = 5 * heightProduct;

        button_products.getChildren().clear();

        // Loads the catalog for the given category from dlSales; a BasicException goes up to the
        // caller.
        List<ProductInfoExt> products = dlSales.getProductCatalog(idCategory);
        for (final ProductInfoExt product : products) {
            Button btnProduct = new Button();
            // The button shows the name and the sell price on two lines, with the price in the
            // currency format.
            String name = product.getName() + "\n" + Formats.CURRENCY.formatValue(product.getPriceSell());
            btnProduct.setWrapText(true);
            btnProduct.setText(name);
            button_products.getChildren().add(btnProduct);
            btnProduct.setPrefWidth((lineProduct / 5) - 7);
            btnProduct.getStyleClass().add("btn_product");

            // Uses the same r,g,b to padded hex conversion as the category buttons.
            if (null != product.getColor()) {
                String tabColor[] = product.getColor().split(",");
                Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
                String hex = Integer.toHexString(color.getRGB() & 0xffffff);
                if (hex.length() < 6) {
                    int length = 6 - hex.length();
                    for (int h = 0; h < length; h++) {
                        hex = "0" + hex;
                    }
                }
                hex = "#" + hex;
                btnProduct.setStyle("-fx-background-color: " + hex + ";");
            } else {
                btnProduct.getStyleClass().add("color-product");
            }

            // A click resets the shared option and menu lists, then adds the product with the
            // typed quantity, its sell price, no size, no discount and no note.
            btnProduct.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {

                    listChoiceSupplement = new ArrayList<>();
                    listChoiceIngredient = new ArrayList<>();
                    listProducts = new ArrayList<>();
                    buttonTransition(
                            product,
                            getPorValue(),
                            product.getM_dPriceSell(),
                            listChoiceIngredient,
                            listChoiceSupplement,
                            false,
                            listProducts,
                            null,
                            0,
                            null,
                            null);
                }
            });
        }

        // Empty placeholders fill the remaining slots; with 35 slots and 12 products, 23 are
        // added.
        if (supportProduct > products.size()) {
            int nbProduct = supportProduct - products.size();
            for (int i = 0; i < nbProduct; i++) {
                Button btnProduct = new Button();
                button_products.getChildren().add(btnProduct);

                btnProduct.setPrefWidth((lineProduct / 5) - 7);
                btnProduct.getStyleClass().add("btn_product_empty");
            }
        }
    }

    /**
     * Init ticket object
     */
    public void initTicket() {
        // Each new ticket records the current user, the active cash index and the current time.
        // encaisserOrder sets these again just before saving.
        ticket = new TicketInfo();
        ticket.setUser(m_App.getAppUserView().getUser().getUserInfo());
        ticket.setActiveCash(m_App.getActiveCashIndex());
        ticket.setDate(new Date());
    }

    /**
     * Add the clicked product to the basket, or increase the quantity of the
     * existing line for that product
     *
     * @param prod product clicked
     * @param quantity quantity selected
     * @param price price
     * @param listIngredients
     * @param listSupplements list supplements
     * @param menu is a menu ?
     * @param listProducts list product (menu)
     * @param sizeProduct product size
     * @param discount discount value to product
     * @param note product note
     * @param labelDiscount discount label
     */
    protected void buttonTransition(final ProductInfoExt prod,
            final double quantity,
            double price,
            List<ItemOrderInfo> listIngredients,
            List<OptionItemOrder> listSupplements,
            Boolean menu,
            List<ProductTicket> listProducts,
            String sizeProduct,
            int discount,
            String note,
            String labelDiscount) {
        // Finds the first basket line with the same product id. Matching ignores price, options,
        // discount and note, so a second click on the same product only raises that line's
        // quantity and the new values are dropped.
        int index = -1;
        int j = 0;
        for (TicketLineInfo line : ticket.getLines()) {
            if (prod.getID() == line.getProductID()) {
                index = j;
                break;
            }
            j++;
        }

        // For a new product, a line is built through addTicketLine. For a product already in the
        // basket, the quantity is added: a line of 2 plus a typed 3 becomes 5.
        if (index == -1) {
            addTicketLine(
                    prod,
                    quantity,
                    price,
                    listIngredients,
                    listSupplements,
                    menu,
                    listProducts,
                    sizeProduct,
                    discount,
                    note,
                    labelDiscount);
        } else {
            ticket.getLine(index).setMultiply(ticket.getLine(index).getMultiply() + quantity);
        }

        loadPanier();
        // The customer display gets the updated total after every addition, whatever the display
        // mode.
        displayCustomer.display("Total : " + ticket.printTotal(), "Merci", ticket);
        // Clears the typed quantity so the next click defaults to 1.
        label_qte.setText("");
    }

    /**
     * Load products on basket
     */
    public void loadPanier() {
        if (listView.getItems().isEmpty()) {
            listView.getItems().clear();
        }
        // Existing entries are discarded, so the basket is rebuilt in full from ticket and
        // repairTicket on every call.
        if (!m_listItems.isEmpty()) {
            m_listItems.clear();
        }
        if (!observableList.isEmpty()) {
            observableList.clear();
        }

        // When deactive.quantity is exactly "yes", false is passed as displayQuantity to each sale
        // line cell; any other value, or no value, passes true.
        boolean displayQuantity = true;
        if (null != m_App.getProperties().getProperty("deactive.quantity")
                && "yes".equals(m_App.getProperties().getProperty("deactive.quantity"))) {
            displayQuantity = false;
        }

        int indexR = 0;
        // Repair lines come first in the list, and their cells get no delete or edit handlers
        // here.
        if (repairTicket != null) {
            for (RepairTicketLineInfo line : repairTicket.getLines()) {
                HBoxCell componentLineRepair = new HBoxCell(line, indexR);
                m_listItems.add(componentLineRepair);
            }
        }

        int index = 0;
        // index counts sale lines only, so each cell's index is the line's position in
        // ticket.getLines(). The edit and discount handlers rely on that position.
        for (final TicketLineInfo line : ticket.getLines()) {

            final HBoxCell componentLine = new HBoxCell(line, index, displayQuantity);

            // Delete removes the line object from the ticket and then rebuilds the whole basket,
            // which renumbers the remaining cells.
            componentLine.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    ticket.getLines().remove(line);
                    m_listItems.remove(componentLine);
                    observableList.remove(componentLine);
                    listView.getItems().remove(componentLine);
                    loadPanier();
                }
            });
            componentLine.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    // Only a double click opens the edit pop-up.
                    if (event.getClickCount() == 2) {
                        openModalEdition(componentLine);
                    }
                }
            });
            m_listItems.add(componentLine);

            // A discounted line gets a second cell, whose button sets that line's discount to 0
            // but keeps the line itself.
            if (line.getValueDiscount() > 0) {
                final HBoxCell componentLineDiscount = new HBoxCell(line, index);
                componentLineDiscount.getButton().setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        componentLineDiscount.getLine().setDiscount(0);
                        ticket.setLine(componentLineDiscount.getIndex(), componentLineDiscount.getLine());
                        m_listItems.remove(componentLineDiscount);
                        observableList.remove(componentLineDiscount);
                        listView.getItems().remove(componentLineDiscount);
                        loadPanier();
                    }
                });
                m_listItems.add(componentLineDiscount);
            }
            index++;
        }
        // The order-wide discount gets its own cell. For "pourcentage" the label shows the value
        // truncated to an int, so 12.5 shows as 12%; other types show no number.
        if (ticket.getDiscount() > 0) {
            String text = "pourcentage".equals(ticket.getTypeDiscount()) ? "Promotion globale " + (int) ticket.getDiscount() + "%" : "Promotion globale";
            final HBoxCell componentOrderDiscount = new HBoxCell(text, ticket.printDiscount());
            componentOrderDiscount.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    ticket.setDiscount(0);
                    m_listItems.remove(componentOrderDiscount);
                    observableList.remove(componentOrderDiscount);
                    listView.getItems().remove(componentOrderDiscount);
                    loadPanier();
                }
            });
            m_listItems.add(componentOrderDiscount);
        }

        // setAll replaces the list contents in one step, before the list view is pointed at that
        // list.
        observableList.setAll(m_listItems);
        listView.setItems(observableList);
        // The shown total adds the repair ticket. printPrice returns an empty string for zero or
        // less, so an empty basket shows just "Total : ".
        double totalTicket = ticket.getTotal();
        if (null != repairTicket) {
            totalTicket += repairTicket.getTotal();
        }
        text_total.setText("Total : " + printPrice(totalTicket));
    }

    /**
     * Reload products of the current category
     *
     * @throws BasicException
     */
    public void reloadProduct() throws BasicException {
        // Does nothing until a category has been chosen.
        if (null != categoryCurrent) {
            loadProduct(categoryCurrent.getID());
        }
    }

    /**
     * Reload categories and products of the current category
     *
     * @throws BasicException
     */
    public void reloadCategory() throws BasicException {
        // Re-queries the root categories before redrawing, then restores the product grid of the
        // current category if one was chosen.
        categories = dlSales.getRootCategories();
        loadCategories();
        if (null != categoryCurrent) {
            loadProduct(categoryCurrent.getID());
        }
    }

    /**
     * Format multiply
     *
     * @param m
     * @return
     */
    public String printMultiply(double m) {
        // Whole values use the integer format and others the decimal format: 2.0 prints through
        // Formats.INT and 2.5 through Formats.DOUBLE.
        if (m == Math.round(m)) {
            return Formats.INT.formatValue(m);
        } else {
            return Formats.DOUBLE.formatValue(m);
        }
    }

    /**
     * Add ticket line
     *
     * @param oProduct
     * @param dMul
     * @param dPrice
     * @param listIngredients
     * @param listSupplements
     * @param menu
     * @param listProducts
     */
    private void addTicketLine(ProductInfoExt oProduct,
            double dMul,
            double dPrice,
            List<ItemOrderInfo> listIngredients,
            List<OptionItemOrder> listSupplements,
            Boolean menu,
            List<ProductTicket> listProducts,
            String sizeProduct,
            double discount,
            String note,
            String labelDiscount) {

        try {
            // Looks up the product's tax, so the line is built with both the tax and its rate.
            TaxInfo tax = dlSales.getTaxById(oProduct.getTaxCategoryID());
            TicketLineInfo line = new TicketLineInfo(oProduct, dMul, dPrice, tax, tax.getRate(), discount, note, labelDiscount);

            ticket.addLine(line);
        } catch (BasicException e) {
        }
    }

    /**
     * Get product quantity
     *
     * @return
     */
    private double getPorValue() {
        // Empty text means 1, and a parsed 0 also becomes 1, so "0" or "00" gives 1.0 while "12"
        // gives 12.0. The text only holds digits appended by the qtt methods.
        double Qtt = Double.parseDouble(label_qte.getText().isEmpty() ? "1." : label_qte.getText());
        return (Qtt == 0) ? 1.0 : Qtt;
    }

    /**
     * Open Repair Panel
     */
    public void loadRepair() {
        // Switches the main view to the repair panel and records in shared AppLocal fields that
        // the caisse panel is the view to go back to.
        m_App.getAppUserView().showTask("com.telvozo.pos.repair.JPanelTicketRepair");
        AppLocal.view_back = "com.telvozo.pos.config.JCaissePanel";
        AppLocal.view_current = "com.telvozo.pos.repair.JPanelTicketRepair";
    }

    /**
     * Open Repair Planning
     */
    public void loadPlanning() {
        // Same switch as loadRepair, but to the planning panel.
        m_App.getAppUserView().showTask("com.telvozo.pos.repair.JPanelPlanning");
        AppLocal.view_back = "com.telvozo.pos.config.JCaissePanel";
        AppLocal.view_current = "com.telvozo.pos.repair.JPanelPlanning";
    }

    /**
     * Open Purchase Panel
     */
    public void loadRachat() {
        // Same switch as loadRepair, but to the purchase panel.
        m_App.getAppUserView().showTask("com.telvozo.pos.achat.JPanelAchat");
        AppLocal.view_back = "com.telvozo.pos.config.JCaissePanel";
        AppLocal.view_current = "com.telvozo.pos.achat.JPanelAchat";
    }

    /**
     * Init ticket
     */
    public void initOrder() {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle("Nouvelle commande");
        alert.setContentText("Êtes-vous sûr ?");
        Optional<ButtonType> result = alert.showAndWait();
        // Only OK discards the current sale. The repair ticket, if any, stays attached and still
        // shows after loadPanier.
        if (result.get() == ButtonType.OK) {
            initTicket();
            loadPanier();
        }
    }

    /**
     * Each qtt method appends one digit to the quantity text, so pressing 1 then 2 gives 12.
     */
    public void qtt1() {
        label_qte.setText(label_qte.getText() + "1");
    }

    public void qtt0() {
        label_qte.setText(label_qte.getText() + "0");
    }

    public void qtt2() {
        label_qte.setText(label_qte.getText() + "2");
    }

    public void qtt3() {
        label_qte.setText(label_qte.getText() + "3");
    }

    public void qtt4() {
        label_qte.setText(label_qte.getText() + "4");
    }

    public void qtt5() {
        label_qte.setText(label_qte.getText() + "5");
    }

    public void qtt6() {
        label_qte.setText(label_qte.getText() + "6");
    }

    public void qtt7() {
        label_qte.setText(label_qte.getText() + "7");
    }

    public void qtt8() {
        label_qte.setText(label_qte.getText() + "8");
    }

    public void qtt9() {
        label_qte.setText(label_qte.getText() + "9");
    }

    /**
     * Removes the last typed digit, so "12" becomes "1"; on empty text it does nothing.
     */
    public void cleanQtt() {
        if (label_qte.getText().length() >= 1) {
            label_qte.setText(label_qte.getText().substring(0, label_qte.getText().length() - 1));
        }
    }

    /**
     * Charge Order and payments
     * @param payments
     */
    public void encaisserOrder(List<PaymentInfo> payments) {
        // With no sale lines, nothing is charged and only a beep sounds; a repair ticket alone
        // cannot be charged here.
        if (ticket.getLinesCount() > 0) {
            ticket.setType(this.typeOrder);
            try {
                for (TicketLineInfo line : ticket.getLines()) {
                    // Lines where isNext is true keep their amounts. Others get net and tax
                    // amounts from the price after discount, with the rate as a fraction. Price
                    // 12, discount 2, rate 0.2, quantity 3: net is 10 / 1.2 = 8.333, the net
                    // amount 25.0 and the tax amount (10 - 8.333) x 3 = 5.0.
                    if (!line.isNext()) {
                        Double ht = (line.getPrice() - line.getDiscount()) / (1 + (line.getTaxRate()));
                        line.setHtAmount(ht * line.getMultiply());
                        line.setTaxAmount((line.getPrice() - line.getDiscount() - ht) * line.getMultiply());
                    }
                }

                // Payments already on the ticket are reset only when the total is zero or more.
                if (ticket.getTotal() >= 0) {
                    ticket.resetPayments();
                }
                // The order number is read and stored on the ticket, and the stored counter is set
                // to the next value. A failure to write the counter does not stop the sale.
                int numberOrder = dlSales.getNumberOrder();
                ticket.setNumero_order(numberOrder);
                try {
                    dlSales.incrementNumber(numberOrder + 1);
                } catch (BasicException e) {
                }
                // With a display type other than "window", the customer display shows the total
                // before saving. With "window", it is cleared after the sale instead.
                if (!"window".equals(typeDisplay)) {
                    this.displayCustomer.display("Total : " + ticket.printTotal(), "Merci", ticket);
                }

                // paiement du ticket réparation
                if (repairTicket != null) {
                    // With a repair ticket, setPayment divides the payments between the sale and
                    // the repair, and the repair is saved with the active cash index before the
                    // sale is saved.
                    setPayment(payments);
                    repairTicket.setActiveCash(m_App.getActiveCashIndex());
                    dlRepairs.saveRepair(repairTicket, m_App.getInventoryLocation());
                } else {
                    ticket.setPayments(payments);
                }

                // User, cash index and date are refreshed, so the saved ticket carries the time of
                // charging rather than the time the basket was started.
                ticket.setUser(m_App.getAppUserView().getUser().getUserInfo()); // User info
                ticket.setActiveCash(m_App.getActiveCashIndex());
                ticket.setDate(new Date());

                PrinterHelper printer = new PrinterHelper();
                // The ticket is saved before its header is read by ticket id and before printing.
                // The printed line count is then stored against the same id.
                dlSales.saveTicket(ticket, m_App.getInventoryLocation());
                reloadProduct();

                EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId());

                printer.printCaisseTickets(ticket.getNumero_order(), ticket, repairTicket, enteteTicket);
                dlSales.saveNbrLineAndIncrementNbrPrint(ticket.getId(), printer.getNombreLignesInCommande());
                // This step runs when print.avoir is missing or "yes". Change is summed over all
                // payments, and paid amounts are summed for "Ticket Resto"; if the latter reach
                // the total, printAvoir gets the change. A total of 15 with 20 paid by "Ticket
                // Resto" and change of 5 prints with 5.
                if (m_App.getProperties().getProperty("print.avoir") == null
                        || "yes".equals(m_App.getProperties().getProperty("print.avoir"))) {
                    double totalAvoir = 0;
                    double change = 0;

                    for (PaymentInfo paymentInfo : ticket.getPayments()) {
                        change += paymentInfo.getChange();
                        if ("Ticket Resto".equals(paymentInfo.getName())) {
                            totalAvoir += paymentInfo.getPaid();
                        }
                    }
                    if (totalAvoir >= ticket.getTotal()) {
                        printer.printAvoir(change, enteteTicket);
                    }
                }

                // The basket is reset, and both the shared and the local repair ticket cleared,
                // only after a full save and print. If an exception occurs, both stay in place.
                initTicket();
                AppLocal.ReparationTicket = null;
                repairTicket = null;

                this.loadPanier();
                if ("window".equals(typeDisplay)) {
                    this.displayCustomer.clear();
                }
            } catch (SQLException | BasicException e) {
                // SQL and data errors are logged and shown to the user in an error alert.
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, e);
                new Alert(Alert.AlertType.ERROR, e.getMessage()).show();
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void loadPopUp() {
        // Opens a bare 400x200 modal window whose only control is an EXIT button that closes it.
        Stage modalStage = new Stage();
        BorderPane borderPane = new BorderPane();

        borderPane.setPrefHeight(200);
        borderPane.setPrefWidth(400);

        Button btn = new Button("EXIT");

        btn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                modalStage.close();
            }
        });

        borderPane.setCenter(btn);

        modalStage.setScene(new Scene(borderPane));
        modalStage.initOwner(scene.getWindow());
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);
        modalStage.show();
    }

    /**
     * Init popUp payment
     */
    public void encaisser() {

        // Needs at least one sale line; unlike encaisserOrder, an empty basket here does nothing
        // at all.
        if (ticket.getLinesCount() > 0) {
            try {
                // The amount to collect includes the repair ticket, matching the basket total.
                double total = ticket.getTotal();
                if (null != repairTicket) {
                    total += repairTicket.getTotal();
                }

                // A zero or negative total skips the pop-up and charges the sale with an empty
                // payment list.
                if (total > 0) {

                    String fxmlFile = "/fxml/popUp_payment.fxml";
                    FXMLLoader loader = new FXMLLoader();
                    Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                    popUpPaymentController controller = loader.getController();

                    Scene scenePop = new Scene(rootNode, 800, 500);
                    scenePop.getStylesheets().add("/styles/styles.css");
                    Stage modalStage = new Stage();
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    modalStage.setAlwaysOnTop(true);

                    // The payment pop-up receives the combined total, its own stage, dlSales and
                    // the main scene.
                    controller.init(total, modalStage, dlSales, scene, false);
                    modalStage.show();

                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {
                            // result[1] is the confirmed flag and result[0] the payment list.
                            // Closing without confirming leaves the ticket untouched.
                            Object[] result = controller.getResult();
                            if ((Boolean) result[1] == true) {
                                List<PaymentInfo> m_aPaymentInfo = (List) result[0];
                                encaisserOrder(m_aPaymentInfo);
                            }
                        }
                    });
                } else {
                    List<PaymentInfo> m_aPaymentInfo = new ArrayList<>();
                    encaisserOrder(m_aPaymentInfo);
                }
            } catch (IOException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Init Popup discount
     */
    public void discount() {
        try {

            String fxmlFile = "/fxml/popUp_discount.fxml";
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            DiscountController controller = loader.getController();

            Scene scenePop = new Scene(rootNode, 500, 400);
            scenePop.getStylesheets().add("/styles/styles.css");

            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            // The pop-up starts from the ticket's real total and its current discount type and
            // value.
            controller.init(modalStage, scene, ticket.getRealTotal(), ticket.getTypeDiscount(), ticket.getDiscount());
            modalStage.show();

            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    // No confirmation flag is checked here. The returned value and type always
                    // replace the ticket's discount, and then the basket is redrawn.
                    Object[] result = controller.getResult();

                    ticket.setDiscount((double) result[0]);
                    ticket.setTypeDiscount((String) result[1]);
                    loadPanier();
                }
            });

        } catch (IOException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Load popUp print
     */
    public void loadPrint() {
        try {
            String fxmlFile = "/fxml/popUp_print.fxml";
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            popUpPrint controller = loader.getController();

            Scene scenePop = new Scene(rootNode, 700, 500);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setTitle("Rappel ticket");
            // The icon is read from the classpath each time the pop-up opens.
            modalStage.getIcons().add(new Image(this.getClass().getResourceAsStream("/com/telvozo/images/favicon.png")));
            modalStage.setScene(scenePop);
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            controller.init(modalStage, m_App);
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    Object[] result = controller.getResult();
                    // When result[1] is true, the open basket is replaced by a new ticket that
                    // carries the recalled ticket's lines and discount. No other fields of the
                    // recalled ticket are copied.
                    if ((boolean) result[1]) {
                        initTicket();
                        loadPanier();
                        TicketInfo ticketResult = (TicketInfo) result[0];
                        ticket.setLines(ticketResult.getLines());
                        ticket.setDiscount(ticketResult.getDiscount());
                        loadPanier();
                    }
                }
            });
        } catch (IOException | BasicException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Load pop up invoice
     */
    public void loadPInvoice() {
        try {
            String fxmlFile = "/fxml/popUp_invoice.fxml";
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            popUpInvoiceController controller = loader.getController();

            Scene scenePop = new Scene(rootNode, 700, 500);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setTitle("Facture");
            modalStage.getIcons().add(new Image(this.getClass().getResourceAsStream("/com/telvozo/images/favicon.png")));
            modalStage.setScene(scenePop);
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            // The invoice pop-up receives only its stage and the app view, and nothing is read
            // back from it when it closes.
            controller.init(modalStage, m_App);
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {

                }
            });

        } catch (IOException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Open the cash drawer
     */
    public void openDrawer() {
        // A new PrinterHelper is created for each drawer opening; encaisserOrder likewise creates
        // its own.
        PrinterHelper printer = new PrinterHelper();

        printer.openCashDrawer();
    }

    /**
     * Format price
     * @param price the price put in parameter
     * @return the price format
     */
    public String printPrice(double price) {
        // Positive prices use the currency format. Zero and negative amounts give an empty string,
        // so a negative total is not displayed.
        if (price > 0) {
            return Formats.CURRENCY.formatValue(price);
        } else {
            return "";
        }
    }

    /**
    * Format multiply
    * @param multiply the multiply put in parameter
    * @return the multiply format
    */
    public String printQuantity(double multiply) {
        // Same rule as printMultiply: 3.0 prints as an integer and 0.5 with decimals.
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }

    /**
     * Split the payments between the sale ticket and the repair ticket
     */
    private void setPayment(List<PaymentInfo> m_aPaymentInfo) {
        // Pays the sale first, then the repair, from the payments in order, lowering each
        // payment's paid amount as it is used; the payments passed in are changed in place.
        // Example: sale 30, repair 50, payments CB 40 then Espece 40. The sale gets CB 30, and the
        // repair gets CB 10 and Espece 40.
        double totalTopaid = ticket.getTotal();
        double totalRepair = repairTicket.getTotal();
        PaymentInfo payment;
        List<PaymentInfo> paymentsTicket = new ArrayList<>();
        List<PaymentInfo> paymentsRepair = new ArrayList<>();
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getPaid() == 0) {
                // nothing left on this payment
            } else if (totalTopaid <= paymentInfo.getPaid()) {
                paymentInfo.setPaid(paymentInfo.getPaid() - totalTopaid);
                payment = null;
                switch (paymentInfo.getName()) {
                    case "Espece":
                        payment = new PaymentInfoCash_original(totalTopaid, totalTopaid);
                        break;
                    case "Ticket Resto":
                        payment = new PaymentInfoTicket(totalTopaid, totalTopaid);
                        break;
                    case "cheque":
                        payment = new PaymentInfoTicket(totalTopaid, "cheque", totalTopaid);
                        break;
                    case "CB":
                        payment = new PaymentInfoTicket(totalTopaid, "CB", totalTopaid);
                        break;
                }
                paymentsTicket.add(payment);
                break;
            } else {
                // A smaller payment is used in full for the sale and then set to 0, so the repair
                // pass skips it.
                payment = null;
                switch (paymentInfo.getName()) {
                    case "Espece":
                        payment = new PaymentInfoCash_original(paymentInfo.getPaid(), paymentInfo.getPaid());
                        break;
                    case "Ticket Resto":
                        payment = new PaymentInfoTicket(paymentInfo.getPaid(), paymentInfo.getPaid());
                        break;
                    case "cheque":
                        payment = new PaymentInfoTicket(paymentInfo.getPaid(), "cheque", paymentInfo.getPaid());
                        break;
                    case "CB":
                        payment = new PaymentInfoTicket(paymentInfo.getPaid(), "CB", paymentInfo.getPaid());
                        break;
                }
                totalTopaid -= paymentInfo.getPaid();
                paymentInfo.setPaid(0);
                paymentsTicket.add(payment);
            }
        }

        // The second pass starts again from the first payment and uses only what each payment
        // still has left.
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getPaid() == 0) {
                // nothing left on this payment
            } else {
                // The same rule applies to the repair: a payment covering the remaining repair
                // amount ends the pass, and a smaller one is used in full.
                if (totalRepair <= paymentInfo.getPaid()) {
                    paymentInfo.setPaid(paymentInfo.getPaid() - totalRepair);
                    payment = null;
                    switch (paymentInfo.getName()) {
                        case "Espece":
                            payment = new PaymentInfoCash_original(totalRepair, totalRepair);
                            break;
                        case "Ticket Resto":
                            payment = new PaymentInfoTicket(totalRepair, totalRepair);
                            break;
                        case "cheque":
                            payment = new PaymentInfoTicket(totalRepair, "cheque", totalRepair);
                            break;
                        case "CB":
                            payment = new PaymentInfoTicket(totalRepair, "CB", totalRepair);
                            break;
                    }
                    paymentsRepair.add(payment);
                    break;
                } else {
                    payment = null;
                    switch (paymentInfo.getName()) {
                        case "Espece":
                            payment = new PaymentInfoCash_original(paymentInfo.getPaid(), paymentInfo.getPaid());
                            break;
                        case "Ticket Resto":
                            payment = new PaymentInfoTicket(paymentInfo.getPaid(), paymentInfo.getPaid());
                            break;
                        case "cheque":
                            payment = new PaymentInfoTicket(paymentInfo.getPaid(), "cheque", paymentInfo.getPaid());
                            break;
                        case "CB":
                            payment = new PaymentInfoTicket(paymentInfo.getPaid(), "CB", paymentInfo.getPaid());
                            break;
                    }
                    totalRepair -= paymentInfo.getPaid();
                    paymentInfo.setPaid(0);
                    paymentsRepair.add(payment);
                }
            }
        }

        // Each ticket receives its own new payment objects, each built with the assigned amount
        // for both values passed.
        ticket.setPayments(paymentsTicket);
        repairTicket.setPayments(paymentsRepair);

    }
}

// Stand-in for the dealer platform's servers: the SOAP services (login, token, advertiser, stock) with dealer
// accounts, the access keys it issues, stock items per dealer and uploaded media, all kept in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Answers the SOAP operations by SOAPAction (protocol.md 2.1-2.9). Request elements are matched
 * on local names only. A stored stock item is kept as the element the responses carry.
 */
class SoapServices {

    static final String URS_LITE = "/merlin-service-urs-lite/1.0/soap";
    static final String TOKEN = "/merlin-service-token/1.0/soap";
    static final String ADVERTISER = "/merlin-service-advertiser/1.0/soap";
    static final String STOCK = "/merlin-service-stock/1.0/soap";
    static final Set<String> SERVICE_PATHS = new LinkedHashSet<>(Arrays.asList(URS_LITE, TOKEN, ADVERTISER, STOCK));

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";
    private static final String RES_NS = "http://soap.api.tradercommercial.co.uk/stock/response";
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final List<String> CHANNELS = Arrays.asList("Van", "Truck", "Plant", "Farm");
    private static final List<String> STOCK_ITEM_TYPES = Arrays.asList("V", "T", "P", "F");
    /** Children the server sets itself; the request's copies (if any) are not stored. */
    private static final Set<String> SERVER_FIELDS = new LinkedHashSet<>(Arrays.asList("version", "stockItemType",
            "categoryGroup", "soldStatus", "createdDate", "updatedDate", "createdByClientType", "advertiser"));
    private static final Set<String> ADVERT_FIELDS = new LinkedHashSet<>(Arrays.asList("priceCurrencyCode",
            "isPriceForHire", "price", "priceTrade", "isPriceOnAsking", "priceExtra"));
    private static final Pattern ID_QUERY = Pattern.compile("\\s*id\\s*:\\s*\\((.*)\\)\\s*", Pattern.DOTALL);
    private static final Pattern QUOTED = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** Reply to a SOAP POST. */
    static final class Reply {
        final int status;
        final byte[] body;

        Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final class Account {
        final String username;
        final String password;
        final int dealerId;
        final boolean blocked;
        final Map<String, String> rights;
        int failedLoginAttempts;

        Account(String username, String password, int dealerId, boolean blocked, Map<String, String> rights) {
            this.username = username;
            this.password = password;
            this.dealerId = dealerId;
            this.blocked = blocked;
            this.rights = rights;
        }
    }

    private static final class Item {
        final int dealerId;
        final String channel;
        Element element;

        Item(int dealerId, String channel) {
            this.dealerId = dealerId;
            this.channel = channel;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> accessKeys = new HashMap<>();
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, List<String>> categoriesByGroup;
    private final Map<String, String> channelsByGroup;
    private final Document store;
    private final DocumentBuilder builder;
    private String baseUrl;
    private long nextId = 1;

    SoapServices(JsonArray accountData, Map<String, List<String>> categoriesByGroup, Map<String, String> channelsByGroup) {
        this.categoriesByGroup = categoriesByGroup;
        this.channelsByGroup = channelsByGroup;
        for (JsonElement element : accountData) {
            JsonObject account = element.getAsJsonObject();
            Map<String, String> rights = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> right : account.getAsJsonObject("rights").entrySet()) {
                rights.put(right.getKey(), right.getValue().getAsString());
            }
            add(new Account(account.get("username").getAsString(), account.get("password").getAsString(),
                    account.get("dealerId").getAsInt(), account.get("blocked").getAsBoolean(), rights));
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
            factory.setNamespaceAware(true);
            builder = factory.newDocumentBuilder();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        store = builder.newDocument();
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    void addAccount(String username, String password, int dealerId, boolean blocked) {
        Map<String, String> rights = new LinkedHashMap<>();
        for (String name : Arrays.asList("StateForTrucks", "StateForVans", "StateForFarm", "StateForPlant")) {
            rights.put(name, "ENABLED");
        }
        add(new Account(username, password, dealerId, blocked, rights));
    }

    private void add(Account account) {
        accounts.put(account.username, account);
    }

    // Test arrangement

    String putStockItem(int dealerId, String channel, Map<String, String> fields, List<String> mediaIds) {
        Element request = store.createElementNS(null, "stockItem");
        Element advert = child(request, "adverts", null);
        child(advert, "priceCurrencyCode", "ZAR");
        child(advert, "isPriceForHire", "false");
        child(advert, "isPriceOnAsking", "false");
        setFields(request, fields);
        for (String mediaId : mediaIds) {
            child(request, "mediaReferences", null).setAttribute("id", mediaId);
        }
        Item item = new Item(dealerId, channel);
        String id = newId("S");
        item.element = buildStockItem(id, item, request, null, "Web", baseUrl);
        setText(item.element, "categoryGroup", fields.containsKey("categoryGroup")
                ? fields.get("categoryGroup") : categoryGroup(channel, text(request, "category"), null));
        items.put(id, item);
        return id;
    }

    void changeStockItem(String stockItemId, Map<String, String> fields) {
        Item item = items.get(stockItemId);
        Element old = item.element;
        Element request = (Element) old.cloneNode(true);
        setFields(request, fields);
        item.element = buildStockItem(stockItemId, item, request, old, text(old, "createdByClientType"), baseUrl);
        setText(item.element, "categoryGroup", fields.containsKey("categoryGroup")
                ? fields.get("categoryGroup") : categoryGroup(item.channel, text(request, "category"), old));
    }

    void removeStockItem(String stockItemId) {
        items.remove(stockItemId);
    }

    String addMedia(byte[] bytes) {
        String id = newId("M");
        media.put(id, bytes);
        return id;
    }

    byte[] getMedia(String id) {
        return media.get(id);
    }

    List<String> getStockItemIds(int dealerId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Item> item : items.entrySet()) {
            if (item.getValue().dealerId == dealerId) {
                ids.add(item.getKey());
            }
        }
        return ids;
    }

    List<String> getStockItemValues(String stockItemId, String name) {
        List<String> values = new ArrayList<>();
        for (Element child : children(items.get(stockItemId).element, name)) {
            values.add(child.hasAttribute("id") ? child.getAttribute("id") : child.getTextContent());
        }
        return values;
    }

    // SOAP

    Reply handle(String path, String soapAction, byte[] body, String requestBaseUrl) {
        String action = soapAction == null ? "" : soapAction.replace("\"", "");
        String operation = action.substring(action.lastIndexOf('/') + 1);
        Element message;
        try {
            Document request = builder.parse(new ByteArrayInputStream(body));
            Element soapBody = first(request.getDocumentElement(), "Body");
            message = soapBody == null ? null : firstElement(soapBody);
        } catch (Exception e) {
            return fault("soap:Client", "Unreadable request: " + e.getMessage());
        }
        if (message == null) {
            return fault("soap:Client", "No body element");
        }
        String imageBaseUrl = requestBaseUrl != null ? requestBaseUrl : baseUrl;
        switch (path + " " + operation) {
            case URS_LITE + " authenticate":
                return ok("authenticateResponse", authenticate(message));
            case TOKEN + " UrsLiteGetAccessKey":
                return ok("UrsLiteGetAccessKeyResponse", getAccessKey(message));
            case ADVERTISER + " GetAdvertiserByDealerId":
                return ok("getAdvertiserByDealerIdResponse", getAdvertiser(message));
            case STOCK + " GetStockItemsNarrowed":
                return ok("getStockItemsNarrowedResponse", getStockItemsNarrowed(message));
            case STOCK + " GetStockItemsByQueryString":
                return ok("getStockItemsByQueryStringResponse", getStockItemsByQuery(message));
            case STOCK + " UpsertStockItem":
                return ok("upsertStockItemResponse", upsertStockItem(message, imageBaseUrl));
            case STOCK + " CreateMedia":
                return ok("createMediaResponse", createMedia(message, imageBaseUrl));
            case STOCK + " DeleteStockItem":
                return ok("deleteStockItemResponse", deleteStockItem(message));
            default:
                return fault("soap:Client", "Unknown SOAPAction '" + soapAction + "' for " + path);
        }
    }

    private Element authenticate(Element message) {
        Element result = result("authenticationResult");
        Account account = accounts.get(text(message, "username"));
        if (account == null) {
            failure(result);
            child(result, "blocked", "false");
            child(result, "reasonForFailure", "Unknown username");
        } else if (account.blocked) {
            failure(result);
            child(result, "blocked", "true");
            child(result, "failedLoginAttempts", Integer.toString(account.failedLoginAttempts));
            child(result, "reasonForFailure", "User is blocked");
        } else if (!account.password.equals(text(message, "password"))) {
            account.failedLoginAttempts++;
            failure(result);
            child(result, "blocked", "false");
            child(result, "failedLoginAttempts", Integer.toString(account.failedLoginAttempts));
            child(result, "reasonForFailure", "Invalid password");
        } else {
            account.failedLoginAttempts = 0;
            child(result, "resultType", "Success");
            child(result, "did", Integer.toString(account.dealerId));
            child(result, "blocked", "false");
            child(result, "failedLoginAttempts", "0");
        }
        return result;
    }

    private Element getAccessKey(Element message) {
        Element result = result("getAccessKeyResult");
        Account account = accounts.get(text(message, "username"));
        if (account != null && account.blocked) {
            failure(result, "User is blocked", "UserBlockedException");
        } else if (account == null || !account.password.equals(text(message, "password"))) {
            failure(result, "Invalid username or password", "InvalidCredentialsException");
        } else {
            String key = UUID.randomUUID().toString();
            accessKeys.put(key, account);
            child(result, "resultType", "Success");
            child(result, "accessKey", key);
        }
        return result;
    }

    private Element getAdvertiser(Element message) {
        Element result = result("getAdvertiserResult");
        Account account = accessKeys.get(text(message, "accessKey"));
        if (account == null) {
            failure(result, "Unknown access key", "InvalidAccessKeyException");
        } else if (!Integer.toString(account.dealerId).equals(text(message, "dealerId"))) {
            failure(result, "Access denied to dealer " + text(message, "dealerId"), "AccessDeniedException");
        } else {
            child(result, "resultType", "Success");
            Element advertiser = child(result, "advertiser", null);
            advertiser.setAttribute("id", Integer.toString(account.dealerId));
            child(advertiser, "name", account.username);
            for (Map.Entry<String, String> right : account.rights.entrySet()) {
                Element attribute = child(advertiser, "attributes", null);
                child(attribute, "attributeName", right.getKey());
                child(attribute, "attributeValue", right.getValue());
            }
        }
        return result;
    }

    /** Every item of the dealer in the requested category groups, with only the requested fields. */
    private Element getStockItemsNarrowed(Element message) {
        Element result = result("getStockItemsResult");
        Account account = accessKeys.get(text(message, "accessKey"));
        if (account == null) {
            failure(result, "Unknown access key", "InvalidAccessKeyException");
            return result;
        }
        Set<String> groups = new LinkedHashSet<>();
        for (Element group : children(message, "categoryGroup")) {
            groups.add(group.getTextContent().trim().toLowerCase());
        }
        Set<String> fields = new LinkedHashSet<>();
        for (Element field : children(message, "narrowValue")) {
            fields.add(field.getTextContent().trim());
        }
        child(result, "resultType", "Success");
        for (Item item : items.values()) {
            String group = text(item.element, "categoryGroup");
            if (item.dealerId == account.dealerId && group != null && groups.contains(group.toLowerCase())) {
                result.appendChild(render(result.getOwnerDocument(), item, "stockItems", fields));
            }
        }
        child(result, "isTruncated", "false");
        return result;
    }

    /** The dealer's items with the ids in {@code id:("S-1" OR "S-2")}, one per id, paged by firstResult/maxResults. */
    private Element getStockItemsByQuery(Element message) {
        Element result = result("getStockItemsResult");
        Account account = accessKeys.get(text(message, "accessKey"));
        Matcher query = ID_QUERY.matcher(String.valueOf(text(message, "queryString")));
        if (account == null) {
            failure(result, "Unknown access key", "InvalidAccessKeyException");
            return result;
        } else if (!query.matches()) {
            failure(result, "Unsupported query: " + text(message, "queryString"), "InvalidQueryException");
            return result;
        }
        List<Item> found = new ArrayList<>();
        Matcher quoted = QUOTED.matcher(query.group(1));
        Set<String> ids = new LinkedHashSet<>();
        while (quoted.find()) {
            ids.add(quoted.group(1).replaceAll("\\\\(.)", "$1"));
        }
        for (String id : ids) {
            Item item = items.get(id);
            if (item != null && item.dealerId == account.dealerId) {
                found.add(item);
            }
        }
        int first = Math.min(intText(message, "firstResult", 0), found.size());
        int last = Math.min(first + intText(message, "maxResults", found.size()), found.size());
        child(result, "resultType", "Success");
        for (Item item : found.subList(first, last)) {
            result.appendChild(render(result.getOwnerDocument(), item, "stockItems", Collections.emptySet()));
        }
        child(result, "isTruncated", Boolean.toString(last < found.size()));
        return result;
    }

    private Element upsertStockItem(Element message, String imageBaseUrl) {
        Element result = result("upsertStockItemResult");
        Account account = accessKeys.get(text(message, "accessKey"));
        Element request = first(message, "stockItem");
        String channel = request == null ? null : channelOf(request);
        String id = request == null || !request.hasAttribute("id") ? null : request.getAttribute("id");
        Item old = id == null ? null : items.get(id);
        if (account == null) {
            failure(result, "Unknown access key", "InvalidAccessKeyException");
        } else if (request == null || !CHANNELS.contains(channel)) {
            failure(result, "Stock item without a known channel type", "InvalidStockItemException");
        } else if (id != null && (old == null || old.dealerId != account.dealerId)) {
            failure(result, "No stock item " + id, "StockItemNotFoundException");
        } else {
            Item item = new Item(account.dealerId, channel);
            if (id == null) {
                id = newId("S");
            }
            item.element = buildStockItem(id, item, request, old == null ? null : old.element,
                    old == null ? text(request, "createdByClientType") : text(old.element, "createdByClientType"), imageBaseUrl);
            setText(item.element, "categoryGroup", categoryGroup(channel, text(request, "category"), old == null ? null : old.element));
            items.put(id, item);
            child(result, "resultType", "Success");
            result.appendChild(render(result.getOwnerDocument(), item, "stockItem", Collections.emptySet()));
        }
        return result;
    }

    private Element createMedia(Element message, String imageBaseUrl) {
        Element result = result("createMediaResult");
        String data = text(message, "media");
        if (accessKeys.get(text(message, "accessKey")) == null) {
            failure(result, "Unknown access key", "InvalidAccessKeyException");
        } else if (data == null || data.trim().isEmpty()) {
            failure(result, "No media", "InvalidMediaException");
        } else {
            String id = addMedia(Base64.getMimeDecoder().decode(data));
            child(result, "resultType", "Success");
            Element mediaRef = child(result, "mediaRef", null);
            mediaRef.setAttribute("id", id);
            child(mediaRef, "uri", imageUri(imageBaseUrl, id));
        }
        return result;
    }

    private Element deleteStockItem(Element message) {
        Element result = result("deleteStockItemResult");
        Account account = accessKeys.get(text(message, "accessKey"));
        Item item = items.get(text(message, "stockItemId"));
        if (account == null) {
            failure(result, "Unknown access key", "InvalidAccessKeyException");
        } else if (item == null || item.dealerId != account.dealerId) {
            failure(result, "No stock item " + text(message, "stockItemId"), "StockItemNotFoundException");
        } else {
            items.remove(text(message, "stockItemId"));
            child(result, "resultType", "Success");
        }
        return result;
    }

    // Stock items

    /**
     * The stored form of an item: the server's own fields, then every field of the request (a
     * request's adverts, advert targets and media references get ids and uris). An update keeps
     * the creation data and ids, raises the version and moves updatedDate on.
     */
    private Element buildStockItem(String id, Item item, Element request, Element old, String createdBy, String imageBaseUrl) {
        Date now = new Date();
        Element element = store.createElementNS(null, "stockItem");
        element.setAttribute("id", id);
        child(element, "stockItemType", STOCK_ITEM_TYPES.get(CHANNELS.indexOf(item.channel)));
        if (old == null) {
            child(element, "version", "1");
            child(element, "soldStatus", "Available");
            child(element, "createdDate", format(now));
            child(element, "updatedDate", format(now));
        } else {
            Date oldUpdated = parse(text(old, "updatedDate"));
            // Dates go out in whole seconds: a change within the second of the last one still moves updatedDate on.
            Date updated = now.getTime() / 1000 > oldUpdated.getTime() / 1000 ? now : new Date(oldUpdated.getTime() + 1000);
            child(element, "version", Integer.toString(Integer.parseInt(text(old, "version")) + 1));
            child(element, "soldStatus", text(old, "soldStatus"));
            child(element, "createdDate", text(old, "createdDate"));
            child(element, "updatedDate", format(updated));
        }
        child(element, "createdByClientType", createdBy);

        for (Element field : children(request, null)) {
            if (SERVER_FIELDS.contains(localName(field)) || isNil(field)) {
                continue;
            }
            Element copy = (Element) element.appendChild(copy(field));
            if ("adverts".equals(localName(copy))) {
                Element oldAdvert = old == null ? null : first(old, "adverts");
                copy.setAttribute("id", oldAdvert != null && oldAdvert.hasAttribute("id") ? oldAdvert.getAttribute("id") : newId("A"));
                for (Element target : children(copy, "advertTargets")) {
                    target.setAttributeNS(XSI_NS, "xsi:type", "res:ResponseWebAdvertTarget");
                    target.setAttribute("id", targetId(oldAdvert, text(target, "websiteId")));
                }
            } else if ("mediaReferences".equals(localName(copy))) {
                setText(copy, "uri", imageUri(imageBaseUrl, copy.getAttribute("id")));
            }
        }
        return element;
    }

    /** Copy of a request element without namespaces, xsi attributes, nil children or layout whitespace. */
    private Element copy(Element source) {
        Element copy = store.createElementNS(null, localName(source));
        NamedNodeMap attributes = source.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String ns = attribute.getNamespaceURI();
            if (ns == null) {
                copy.setAttribute(attribute.getLocalName() != null ? attribute.getLocalName() : attribute.getNodeName(),
                        attribute.getNodeValue());
            }
        }
        List<Element> elements = children(source, null);
        if (elements.isEmpty()) {
            copy.setTextContent(source.getTextContent());
        }
        for (Element element : elements) {
            if (!isNil(element)) {
                copy.appendChild(copy(element));
            }
        }
        return copy;
    }

    private String targetId(Element oldAdvert, String websiteId) {
        if (oldAdvert != null) {
            for (Element target : children(oldAdvert, "advertTargets")) {
                if (String.valueOf(websiteId).equals(text(target, "websiteId"))) {
                    return target.getAttribute("id");
                }
            }
        }
        return newId("T");
    }

    /** Sets the given fields on a request-shaped element; advert price fields go into its adverts child. */
    private void setFields(Element request, Map<String, String> fields) {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (ADVERT_FIELDS.contains(field.getKey())) {
                setText(first(request, "adverts"), field.getKey(), field.getValue());
            } else if (!"categoryGroup".equals(field.getKey())) {
                setText(request, field.getKey(), field.getValue());
            }
        }
    }

    /**
     * The category group of the channel whose categories hold the category; a channel with one
     * group needs none; else the old item's group.
     */
    private String categoryGroup(String channel, String category, Element old) {
        List<String> channelGroups = new ArrayList<>();
        for (Map.Entry<String, String> group : channelsByGroup.entrySet()) {
            if (group.getValue().equals(channel)) {
                channelGroups.add(group.getKey());
            }
        }
        for (String group : channelGroups) {
            for (String known : categoriesByGroup.get(group)) {
                if (known.equalsIgnoreCase(category)) {
                    return group;
                }
            }
        }
        return channelGroups.size() == 1 ? channelGroups.get(0) : old == null ? null : text(old, "categoryGroup");
    }

    private Element render(Document doc, Item item, String name, Set<String> fields) {
        Element element = doc.createElementNS(null, name);
        element.setAttribute("id", item.element.getAttribute("id"));
        element.setAttributeNS(XSI_NS, "xsi:type", "res:Response" + item.channel);
        for (Element field : children(item.element, null)) {
            if (fields.isEmpty() || fields.contains(localName(field))) {
                element.appendChild(doc.importNode(field, true));
            }
        }
        return element;
    }

    private static String channelOf(Element stockItem) {
        String type = stockItem.getAttributeNS(XSI_NS, "type");
        String name = type.substring(type.indexOf(':') + 1);
        return name.startsWith("Request") ? name.substring("Request".length()) : name;
    }

    private static String imageUri(String base, String mediaId) {
        return base + "/merlin-image-server/view/" + mediaId;
    }

    private String newId(String prefix) {
        return prefix + "-" + nextId++;
    }

    // XML

    private Element result(String name) {
        return builder.newDocument().createElementNS(null, name);
    }

    private static void failure(Element result) {
        child(result, "resultType", "Failure");
    }

    private static void failure(Element result, String message, String type) {
        failure(result);
        Element error = child(result, "errors", null);
        child(error, "faultMessage", message);
        child(error, "faultType", type);
    }

    private Reply ok(String wrapperName, Element result) {
        Document doc = envelope();
        Element wrapper = doc.createElementNS(null, wrapperName);
        first(doc.getDocumentElement(), "Body").appendChild(wrapper);
        wrapper.appendChild(doc.importNode(result, true));
        return new Reply(200, serialize(doc));
    }

    private Reply fault(String code, String message) {
        Document doc = envelope();
        Element fault = doc.createElementNS(SOAP_NS, "soap:Fault");
        first(doc.getDocumentElement(), "Body").appendChild(fault);
        child(fault, "faultcode", code);
        child(fault, "faultstring", message);
        return new Reply(500, serialize(doc));
    }

    private Document envelope() {
        Document doc = builder.newDocument();
        Element envelope = doc.createElementNS(SOAP_NS, "soap:Envelope");
        envelope.setAttributeNS(XMLNS_NS, "xmlns:soap", SOAP_NS);
        envelope.setAttributeNS(XMLNS_NS, "xmlns:xsi", XSI_NS);
        envelope.setAttributeNS(XMLNS_NS, "xmlns:res", RES_NS);
        doc.appendChild(envelope);
        envelope.appendChild(doc.createElementNS(SOAP_NS, "soap:Body"));
        return doc;
    }

    private static byte[] serialize(Document doc) {
        try {
            Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element child(Element parent, String name, String text) {
        Element child = parent.getOwnerDocument().createElementNS(null, name);
        if (text != null) {
            child.setTextContent(text);
        }
        parent.appendChild(child);
        return child;
    }

    private static void setText(Element parent, String name, String text) {
        Element existing = first(parent, name);
        if (text == null) {
            if (existing != null) {
                parent.removeChild(existing);
            }
        } else if (existing != null) {
            existing.setTextContent(text);
        } else {
            child(parent, name, text);
        }
    }

    /** Direct child elements with this local name (all when name is null). */
    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(localName(node)))) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static Element first(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    private static Element firstElement(Element parent) {
        return first(parent, null);
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    /** Text of the first direct child with this name, null when absent or nil. */
    private static String text(Element parent, String name) {
        Element child = first(parent, name);
        return child == null || isNil(child) ? null : child.getTextContent().trim();
    }

    private static int intText(Element parent, String name, int absent) {
        String text = text(parent, name);
        return text == null || text.isEmpty() ? absent : Integer.parseInt(text);
    }

    private static boolean isNil(Element element) {
        return "true".equals(element.getAttributeNS(XSI_NS, "nil"));
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    private static Date parse(String text) {
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(text);
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}

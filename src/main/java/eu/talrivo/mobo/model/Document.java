package eu.talrivo.mobo.model;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.InputType;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A user's or vehicle's document (insurance, road side assistance, ...). Which values it holds
 * follows the flags of its DocumentType. A document made with new Document(type) is offline: it
 * has id 0 and stays offline after the server has given it an id, until it is loaded again.
 */
public class Document {

    private int id;
    private int documentTypeId;
    private DocumentType documentType;
    private int meansOfTransportId;
    private String company;
    private String contract;
    private String email;
    private String phone;
    private String phone2;
    private String startDate;
    private String expireDate;
    private List<Image> images = new ArrayList<>();

    private transient boolean offline;

    /**
     * Built once by getFields, so edits made to the fields are what is saved.
     */
    private transient List<Field> fields;

    private Document() {
    }

    public Document(DocumentType documentType) {
        this.documentType = documentType;
        this.documentTypeId = documentType != null ? documentType.getId() : 0;
        this.offline = true;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public int getDocumentTypeId() {
        return documentTypeId;
    }

    public int getMeansOfTransportId() {
        return meansOfTransportId;
    }

    public void setMeansOfTransportId(int meansOfTransportId) {
        this.meansOfTransportId = meansOfTransportId;
    }

    public String getCompany() {
        return company;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public boolean isOffline() {
        return offline;
    }

    /**
     * One field per value the document type asks for, keyed by the JSON name of that value. A
     * document without a type has no fields.
     */
    public List<Field> getFields(Context context) {
        if (fields == null && documentType != null) {
            fields = new ArrayList<>();
            if (documentType.isCompany()) {
                fields.add(textField("company", context.getString(R.string.document_company), company,
                        Field.TYPE_STRING, InputType.TYPE_TEXT_FLAG_CAP_WORDS, true));
            }
            if (documentType.isContract()) {
                fields.add(textField("contract", context.getString(R.string.document_contract), contract,
                        Field.TYPE_STRING, InputType.TYPE_NULL, false));
            }
            if (documentType.isEmail()) {
                fields.add(textField("email", context.getString(R.string.email), email,
                        Field.TYPE_STRING, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, false));
            }
            if (documentType.isPhone()) {
                fields.add(textField("phone", context.getString(R.string.telephone), phone,
                        Field.TYPE_PHONE, InputType.TYPE_NULL, false));
            }
            if (documentType.isPhone2()) {
                fields.add(textField("phone2", context.getString(R.string.document_phone2), phone2,
                        Field.TYPE_PHONE, InputType.TYPE_NULL, false));
            }
            if (documentType.isStartDate()) {
                fields.add(dateField("startDate", context.getString(R.string.document_start_date), startDate, false));
            }
            if (documentType.isExpireDate()) {
                fields.add(dateField("expireDate", context.getString(R.string.document_expire_date), expireDate, true));
            }
        }
        return fields;
    }

    private static Field textField(String key, String title, String value, int dataType, int inputType, boolean required) {
        Field field = new Field(key, title, value, dataType, value, inputType, null);
        field.setRequired(required);
        return field;
    }

    /**
     * The value is kept as "yyyy-MM-dd" (Constants.DATE_PARSER) and shown in the long date form,
     * as DocumentActivity.onDatePicked stores a picked date.
     */
    private static Field dateField(String key, String title, String value, boolean required) {
        String date = null;
        String label = value;
        if (StringUtils.isNotEmpty(value)) {
            date = value.length() > 10 ? value.substring(0, 10) : value;
            try {
                label = Constants.DATE_PARSER.parseDateTime(date).toString(Constants.DATE_FORMATTER_LONG);
            } catch (IllegalArgumentException e) {
                date = value;
            }
        }
        Field field = new Field(key, title, label, Field.TYPE_DATE, date, InputType.TYPE_NULL, null);
        field.setRequired(required);
        return field;
    }

    /**
     * True when every required field built by getFields has a non-blank value. Before getFields
     * has run nothing was edited, so there is nothing to check.
     */
    public boolean allRequiredFieldsFilled() {
        if (fields != null) {
            for (Field field : fields) {
                if (field.isRequired() && (field.getValue() == null || StringUtils.isBlank(field.getValue().toString()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Vehicle documents show the car icon, personal documents the person icon.
     */
    @DrawableRes
    public int getIconResourceId() {
        if (documentType != null && documentType.isMeansOfTransportId()) {
            return R.mipmap.auto_menu;
        }
        if (documentType != null && documentType.isContactId()) {
            return R.mipmap.me_menu;
        }
        return R.mipmap.added_document;
    }
}

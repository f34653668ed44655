/*
 * Builds a form at run time that shows one text field for each flexible field of a business
 * document. loadCustomControlMetas decodes the document's field values from the "info" parameter
 * and looks up the matching auxiliary accounting types for the "asstactType_Cache" bill number. It
 * then writes two Base64-serialized maps back into the show parameter: flex field to caption, and
 * flex field to display text. getEntityType and createNewData read the value map to register and
 * fill text properties, and beforeBindData reads the caption map to add the runtime controls, so
 * each returns early when those maps are absent. The OK button closes the view.
 */
package kd.fi.ai.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ai.util.GLUtil;

public class BussinessMessageEdit extends AbstractFormPlugin {

    /**
     * Key of the container that receives the generated fields, both in the metadata items added by
     * loadCustomControlMetas and in the runtime container that beforeBindData fills.
     */
    private static final String KEY_MYFIELDCONTAINER = "flexpanelap";

    /**
     * 字段名称
     */
    private static final String NAME_FILED = "name_filed";

    /**
     * 根据字段名称找到的字段值，显示
     */
    private static final String VALUE_FILED = "value_filed";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The only listened button is the OK button; click closes the form when it is pressed.
        this.addClickListeners("btnok");
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);

        FormShowParameter showParameter = (FormShowParameter)e.getSource();

        String infoMsg = (String) showParameter.getCustomParam("info");
        String billType = (String) showParameter.getCustomParam("asstactType_Cache");

        // Both parameters must be present; if either is missing no fields are built, and the later
        // hooks find no maps and do nothing.
        if(StringUtils.isEmpty(infoMsg) || StringUtils.isEmpty(billType)){
            return;
        }
        //业务单据信息
        DynamicObjectCollection subDynsCollection = (DynamicObjectCollection) GLUtil.fromSerializedString(infoMsg);
        if(subDynsCollection.isEmpty()){
            return;
        }
        int size = subDynsCollection.size();

        Map<String,String> fieldMap = new HashMap<>(size);
        String flexField = null;
        String flexValue = null;
        // Each deserialized row carries a flex field key and its raw value; a later row with the
        // same key overwrites an earlier one in fieldMap.
        for (DynamicObject dynamicObject : subDynsCollection) {
            flexField = (String) dynamicObject.get("flexfield");
            flexValue = (String) dynamicObject.get("value");

            fieldMap.put(flexField, flexValue);
        }

        DynamicObject[] asstacttypeList = getAsstactType(billType);
        Map<String,String> nameMap = new HashMap<>(size);
        Map<String,String> valueMap = new HashMap<>(size);
        // Captions and display values are keyed by each type's flex field. A type whose field is
        // absent from the document gets a caption but either a null value (default branch) or no
        // value entry at all (branches 1 and 2).
        for (DynamicObject dynamic : asstacttypeList) {
            String flexfiled = (String) dynamic.get("flexfiled");
            nameMap.put(flexfiled,dynamic.getLocaleString("name").getLocaleValue());

            String datatype = (String) dynamic.get("datatype");
            String property = (String)dynamic.get("displayproperty");
            String value = fieldMap.get(flexfiled);
            // datatype chooses how the raw value is resolved. 1 loads a base data record whose
            // entity number comes from valuesource, 2 loads an assistant data detail record, and
            // any other code shows the raw text. For 1 and 2 the value must parse as a long id or
            // parseLong throws, and a record not found leaves the field without a value.
            switch (datatype) {
                //数据id
                case "1":
                    if (StringUtils.isNotBlank(value)) {
                        DynamicObject dynObject = (DynamicObject)dynamic.get("valuesource");
                        DynamicObject dynamicObject = BusinessDataServiceHelper
                                .loadSingleFromCache(Long.parseLong(value), dynObject.getString("number"));
                        if(dynamicObject != null){
                            valueMap.put(flexfiled, getNameByDisplay(dynamicObject,property));
                        }
                    }
                    break;
                //辅助资料id
                case "2":
                    if (StringUtils.isNotBlank(value)) {
                        DynamicObject dynamicObject = BusinessDataServiceHelper
                                .loadSingleFromCache(Long.parseLong(value), "bos_assistantdata_detail");
                        if(dynamicObject != null){
                            valueMap.put(flexfiled, getNameByDisplay(dynamicObject,property));
                        }
                    }
                    break;
                default:
                    valueMap.put(flexfiled, fieldMap.get(flexfiled));
                    break;
            }
        }
        // The maps travel through the show parameter because the entity-type, new-data and bind
        // hooks read them from there rather than from this method.
        showParameter.setCustomParam(NAME_FILED, SerializationUtils.serializeToBase64(nameMap));
        showParameter.setCustomParam(VALUE_FILED, SerializationUtils.serializeToBase64(valueMap));

        // Only the generated panel's items are used; they are attached under the existing
        // container's id, so the form metadata gains one field per caption.
        FlexPanelAp headAp = createDynamicPanel(nameMap);
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("id", KEY_MYFIELDCONTAINER);
        mapHead.put("items", headAp.createControl().get("items"));
        e.getItems().add(mapHead);
    }

    /**
     * Reads the event rows for the bill number from the ai route and keeps the type id of each row
     * that has a field or an expression. It then loads those types ordered by id; when no row
     * qualifies the result is empty.
     */
    private DynamicObject[] getAsstactType(String billType){
        List<Long> asstTypeIds = new ArrayList<>();
        String sql = "SELECT fasstacttypeid,ffield,fexp FROM t_ai_standardevententity where " +
                "fbillno = ?";
        try (DataSet dataSet = DB.queryDataSet(BussinessVoucherEdit.class.getName(), DBRoute.of("ai"), sql,
                new Object[]{billType})) {
            for (Row row : dataSet) {
                if(StringUtils.isNotBlank(row.getString("ffield"))
                        || StringUtils.isNotBlank(row.getString("fexp"))) {
                    asstTypeIds.add(row.getLong("fasstacttypeid"));
                }
            }
        }

        if(!asstTypeIds.isEmpty()) {
            QFilter filters = new QFilter("id","in",asstTypeIds);

            return BusinessDataServiceHelper.load("ai_asstacttype",
                    "asstacttype,datatype,valuesource,assistanttype,displayproperty,flexfiled,number,name",
                    filters.toArray(),"id");
        }
        return new DynamicObject[0];
    }

    /**
     * Picks the text shown for a loaded record from the display property code: 1 gives the number,
     * 3 gives number:name (number A01 and name Cash give A01:Cash), and any other code gives the
     * name.
     */
    private String getNameByDisplay(DynamicObject dynamic,String property){
        String display = "";
        switch (property) {
            //编码
            case "1":
                display = dynamic.getString("number");
                break;
                //编码:名称
            case "3":
                display = dynamic.getString("number") + ":" + dynamic.getString("name");
                break;
            default:
                display = dynamic.getString("name");
                break;
        }
        return display;
    }

    @Override
    public void getEntityType(GetEntityTypeEventArgs e) {
        // The original type is cloned so the added text properties apply only to the type handed
        // back for this form; a clone failure is rethrown as a KDException.
        MainEntityType oldMainType = e.getOriginalEntityType();
        MainEntityType newMainType = null;
        try {
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException exp) {
            throw new KDException(exp, new ErrorCode("LoadCustomControlMetasSample", exp.getMessage()));
        }

        this.registDynamicProps(newMainType);
        e.setNewEntityType(newMainType);
    }

    @Override
    public void createNewData(BizDataEventArgs e) {
        // Fills a fresh data entity from the value map; each key was registered as a property by
        // registDynamicProps from the same map, which lets set accept it.
        String customParam = (String) this.getView().getFormShowParameter().getCustomParam(VALUE_FILED);
        if(StringUtils.isEmpty(customParam)){
            return;
        }
        Map<String,String> valueMap = (Map<String, String>) SerializationUtils.deSerializeFromBase64(customParam);
        DynamicObject dataEntity = new DynamicObject(this.getModel().getDataEntityType());
        for (Map.Entry<String, String> entry : valueMap.entrySet()) {
            dataEntity.set(entry.getKey(), entry.getValue());
        }

        e.setDataEntity(dataEntity);
    }

    @Override
    public void beforeBindData(EventObject e) {
        String customParam = (String) this.getView().getFormShowParameter().getCustomParam(NAME_FILED);
        if(StringUtils.isEmpty(customParam)){
            return;
        }
        Map<String,String> nameMap = (Map<String, String>) SerializationUtils.deSerializeFromBase64(customParam);
        // The runtime controls are rebuilt from the same caption map used for the metadata, so
        // their keys match; indexing the new items lets the view resolve them by key.
        FlexPanelAp dynamicPanel = createDynamicPanel(nameMap);

        Container myFldPanel = this.getView().getControl(KEY_MYFIELDCONTAINER);
        myFldPanel.getItems().addAll(((Container) dynamicPanel.buildRuntimeControl()).getItems());
        this.getView().createControlIndex(myFldPanel.getItems());
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        String key = source.getKey();
        if (StringUtils.equalsIgnoreCase(key, "btnok")) {
            this.getView().close();
        }
    }

    private FlexPanelAp createDynamicPanel(Map<String,String> nameMap) {
        // Each caption entry becomes a white, wrapping text field whose id and key are the flex
        // field and whose label is the caption; field order follows HashMap iteration, which is
        // unspecified.
        FlexPanelAp headPanelAp = new FlexPanelAp();
        headPanelAp.setKey("headAp");

        //创建字段
        FieldAp fieldAp = null;
        TextField field = null;
        String flexField = null;
        for (Map.Entry<String, String> entry : nameMap.entrySet()) {
            flexField = entry.getKey();
            fieldAp = new FieldAp();
            fieldAp.setId(flexField);
            fieldAp.setKey(flexField);
            fieldAp.setName(new LocaleString(entry.getValue()));
            fieldAp.setBackColor("#FFFFFF");
            fieldAp.setLock("new");

            field = new TextField();
            field.setId(flexField);
            field.setKey(flexField);

            fieldAp.setField(field);
            fieldAp.setAutoTextWrap(true);
            fieldAp.setAutoWrap(true);
            headPanelAp.getItems().add(fieldAp);
        }
        return headPanelAp;
    }

    /**
     * 注册要注入的属性
     */
    private void registDynamicProps(MainEntityType newMainType) {
        // Each value-map key becomes a text property flagged to be ignored by database
        // persistence, with the mapped display text as its display name.
        String customParam = (String) this.getView().getFormShowParameter().getCustomParam(VALUE_FILED);
        if(StringUtils.isEmpty(customParam)){
            return;
        }

        Map<String, String> valueMap = (Map<String, String>)SerializationUtils.deSerializeFromBase64(customParam);

        for (Map.Entry<String, String> entry : valueMap.entrySet()) {
            TextProp textProp = new TextProp();
            textProp.setName(entry.getKey());
            textProp.setDisplayName(new LocaleString(entry.getValue()));
            textProp.setDbIgnore(true);
            textProp.setAlias("");
            newMainType.registerSimpleProperty(textProp);
        }
    }
}

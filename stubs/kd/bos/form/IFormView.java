// Stand-in for the platform (host program), not its code: a form's view (the platform's interface, here a plain class) and
// the runtime that runs it. open builds the form from its metadata (resource forms/<formId>.json),
// creates the plug-in named there and runs its lifecycle; click, itemClick, rowClick, search and
// doOperation pass a user's actions to it, and an error of the plug-in is shown as a message.
// The view records what the plug-in sets: visibility, enabled state, messages and forms shown.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.filter.FilterColumn;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class IFormView {
    private static final Set<String> SIMPLE_TYPES = Set.of("text", "decimal", "long", "date");
    private final FormShowParameter showParameter;
    private final IFormView parent;
    private final IDataModel model = new IDataModel();
    private final IPageCache pageCache = new IPageCache();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Set<String> clickKeys = new HashSet<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<IFormView> shownForms = new ArrayList<>();
    private final List<String> closedCallBacks = new ArrayList<>();
    private Map<String, Object> meta;
    private AbstractFormPlugin plugin;
    private boolean closed;
    private int updateCount;

    public static IFormView open(FormShowParameter showParameter) {
        return new IFormView(showParameter, null);
    }

    /** A form without metadata here (another module's) is shown, but not run. */
    @SuppressWarnings("unchecked")
    private IFormView(FormShowParameter showParameter, IFormView parent) {
        this.showParameter = showParameter;
        this.parent = parent;
        try (InputStream in = IFormView.class.getResourceAsStream("/forms/" + showParameter.getFormId() + ".json")) {
            if (in == null) {
                return;
            }
            meta = new ObjectMapper().readValue(in, Map.class);
            plugin = (AbstractFormPlugin) Class.forName((String) meta.get("plugin")).getDeclaredConstructor()
                    .newInstance();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MainEntityType type = buildType(showParameter.getFormId(), meta);
        ((Map<String, String>) meta.getOrDefault("controls", Map.of())).forEach((key, kind) -> controls.put(key,
                "label".equals(kind) ? new Label(key) : "container".equals(kind) ? new Container(key) : new Control(key)));
        model.setDataEntityType(type);
        plugin.setView(this);
        plugin.registerListener(new EventObject(this));
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(showParameter);
        plugin.loadCustomControlMetas(metas);
        for (Map<String, Object> container : metas.getItems()) {
            for (Map<String, Object> item : (List<Map<String, Object>>) container.get("items")) {
                controls.put((String) item.get("key"), new Control((String) item.get("key")));
            }
        }
        GetEntityTypeEventArgs entityType = new GetEntityTypeEventArgs(type);
        plugin.getEntityType(entityType);
        if (entityType.getNewEntityType() != null) {
            model.setDataEntityType(entityType.getNewEntityType());
        }
        Object pkId = showParameter instanceof BillShowParameter ? ((BillShowParameter) showParameter).getPkId() : null;
        if (pkId != null) {
            DynamicObject stored = BusinessDataServiceHelper.loadSingleFromCache(pkId, showParameter.getFormId());
            model.setDataEntity(IDataModel.copy(model.getDataEntityType(), stored));
        } else {
            BizDataEventArgs data = new BizDataEventArgs();
            plugin.createNewData(data);
            model.setDataEntity(data.getDataEntity() != null ? data.getDataEntity()
                    : new DynamicObject(model.getDataEntityType()));
        }
        plugin.beforeBindData(new EventObject(this));
        plugin.afterBindData(new EventObject(this));
        if (plugin instanceof AbstractListPlugin) {
            List<FilterColumn> columns = new ArrayList<>();
            for (String column : (List<String>) meta.get("filtercolumns")) {
                Object values = showParameter.getCustomParam(column);
                columns.add(new FilterColumn(column, values != null ? (List<Object>) values : List.of()));
            }
            ((AbstractListPlugin) plugin).filterContainerInit(new FilterContainerInitArgs(columns));
        }
    }

    /** Fields are "key": "text", "decimal", "long", "date" or the base entity of base data. */
    @SuppressWarnings("unchecked")
    private MainEntityType buildType(String name, Map<String, Object> meta) {
        MainEntityType type = new MainEntityType(name);
        ((Map<String, String>) meta.getOrDefault("fields", Map.of())).forEach((key, kind) -> {
            type.registerSimpleProperty(SIMPLE_TYPES.contains(kind) ? new DynamicProperty(key, kind) : new BasedataProp(key, kind));
            controls.put(key, SIMPLE_TYPES.contains(kind) ? new Control(key) : new BasedataEdit(key));
        });
        ((Map<String, Map<String, Object>>) meta.getOrDefault("entries", Map.of())).forEach((key, entry) -> {
            type.registerSimpleProperty(new EntryProp(key, buildType(key, entry)));
            controls.put(key, new EntryGrid(key));
        });
        return type;
    }

    private void fire(Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            messages.add("error: " + e);
        }
    }

    public void click(String key) {
        if (clickKeys.contains(key)) {
            fire(() -> plugin.click(new EventObject(getControl(key))));
        }
    }

    public void itemClick(String itemKey) {
        fire(() -> plugin.itemClick(new ItemClickEvent(this, itemKey)));
    }

    public void rowClick(String entryKey, int row) {
        model.setEntryCurrentRowIndex(entryKey, row);
        EntryGrid grid = getControl(entryKey);
        for (RowClickEventListener listener : grid.getRowClickListeners()) {
            fire(() -> listener.entryRowClick(new RowClickEvent(grid, row)));
        }
    }

    public void search(Map<String, List<Map<String, List<Object>>>> filterValues) {
        fire(() -> ((AbstractListPlugin) plugin).filterContainerSearchClick(new FilterContainerSearchClickArgs(filterValues)));
    }

    /** The operation itself is the platform's; the plug-in sees it before and after, with its result. */
    @SuppressWarnings("unchecked")
    public void doOperation(String operateKey, boolean success) {
        if (!((List<String>) meta.getOrDefault("operations", List.of())).contains(operateKey)) {
            messages.add("no operation " + operateKey);
            return;
        }
        AbstractOperate operate = new AbstractOperate(operateKey);
        fire(() -> plugin.beforeDoOperation(new BeforeDoOperationEventArgs(operate)));
        fire(() -> plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey, new OperationResult(success))));
    }

    public IDataModel getModel() {
        return model;
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    public void addClickListeners(String... keys) {
        clickKeys.addAll(List.of(keys));
    }

    public void createControlIndex(List<Control> items) {
        items.forEach(c -> controls.put(c.getKey(), c));
    }

    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    public void showMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public void showForm(FormShowParameter parameter) {
        // This stub builds the shown form's view and runs its plug-in's lifecycle within this
        // call, before showForm returns, while the platform opens the form on the client.
        shownForms.add(new IFormView(parameter, this));
    }

    public List<IFormView> getShownForms() {
        return shownForms;
    }

    /** Closing calls back the form that showed this one. */
    public void close() {
        closed = true;
        // The platform calls the showing plug-in's closedCallBack with this action id when the
        // form closes, while this stub only adds the action id to the parent view's list, where
        // getClosedCallBacks reads it back; no plug-in method is called.
        CloseCallBack callBack = showParameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            parent.closedCallBacks.add(callBack.getActionId());
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public List<String> getClosedCallBacks() {
        return closedCallBacks;
    }

    public void updateView() {
        // The platform redraws the whole form on the client here, while this stub only counts the
        // calls, for getUpdateCount to read.
        updateCount++;
    }

    /** A single control shows its model value as it is; nothing to redraw here. */
    public void updateView(String key) {
    }

    public int getUpdateCount() {
        return updateCount;
    }
}

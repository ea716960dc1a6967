// Part of the platform stand-in: the working page behind IFormView. A form of the plug-in opens
// from its number: its plug-ins, controls, entity and kind come from metadata/forms.json
// ({"number": {"kind": "bill|base|dynamic|list|report", "entity": "...", "plugins": [...],
//  "controls": {"key": "EntryGrid" or {"kind": "DateRangeEdit", "start": "...", "end": "..."}
//  or {"kind": "ReportList", "columns": {"field": "basedata:entity", ...}}},
//  "operations": {"key": "name"}, "filters": ["field", ...], "query": "class"}}).
// A report list's columns are declared as entity fields are, where the kind matters (references).
// The page records what its plug-ins ask of it, and a caller fires its events and reads it back.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MessageTypes;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerInitEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.EntityOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.report.ReportList;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class FormView implements IFormView {
    private static final String[] CONTROL_PACKAGES = { "kd.bos.form.control.", "kd.bos.form.field.",
            "kd.bos.form.container.", "kd.bos.report.", "" };
    private static final String[] ENTITY_OPERATIONS = { "save", "submit", "unsubmit", "audit", "unaudit",
            "delete", "enable", "disable" };

    private final FormShowParameter parameter;
    private final JSONObject spec;
    private final FormView parent;
    private final AbstractFormDataModel model;
    private final List<IFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, List<IFormPlugin>> itemClickListeners = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();

    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String[]> notifications = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final List<ConfirmCallBackListener> confirms = new ArrayList<>();
    private final Map<String, Boolean> enabled = new LinkedHashMap<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final List<String> updated = new ArrayList<>();
    private final List<String> operations = new ArrayList<>();
    private Object returnData;
    private boolean closed;
    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ListDataProvider listDataProvider;
    private List<FilterColumn> filterColumns;
    private ReportQueryParam queryParam;
    private Object reportData;
    private final Map<String, SortAndFilterEvent> columns = new LinkedHashMap<>();
    private final List<FilterItemInfo> columnFilters = new ArrayList<>();

    private FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        if (parameter.getPageId() == null) {
            parameter.setPageId(UUID.randomUUID().toString());
        }
        if (parent != null) {
            parameter.setParentPageId(parent.getPageId());
            parameter.setRootPageId(parent.parameter.getRootPageId() != null ? parent.parameter.getRootPageId()
                    : parent.getPageId());
        }
        JSONObject declared = Registry.form(parameter.getFormId());
        this.spec = declared != null ? declared : new JSONObject();
        String entity = spec.getString("entity");
        if (entity == null) {
            entity = parameter instanceof ListShowParameter && ((ListShowParameter) parameter).getBillFormId() != null
                    ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
        }
        this.model = new AbstractFormDataModel(entity) {
        };
        model.setListener(new AbstractFormDataModel.Listener() {
            @Override
            public void propertyChanged(PropertyChangedArgs e) {
                for (IFormPlugin plugin : new ArrayList<>(plugins)) {
                    plugin.propertyChanged(e);
                }
            }

            @Override
            public void afterAddRow(AfterAddRowEventArgs e) {
                for (IFormPlugin plugin : new ArrayList<>(plugins)) {
                    plugin.afterAddRow(e);
                }
            }
        });
    }

    /** Opens a form of the plug-in by its number, as a new page. */
    public static FormView open(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return open(parameter, null);
    }

    /**
     * Opens a form with a show parameter (e.g. one the plug-in showed), its plug-ins attached,
     * and runs its opening events. A parent hears the form's close through the parameter's
     * close callback.
     */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        FormView view = new FormView(parameter, parent);
        view.start();
        return view;
    }

    private void start() {
        List<String> classes = new ArrayList<>();
        JSONArray declared = spec.getJSONArray("plugins");
        if (declared != null) {
            classes.addAll(declared.toJavaList(String.class));
        }
        classes.addAll(parameter.getCustPlugins());
        for (String className : classes) {
            try {
                IFormPlugin plugin = (IFormPlugin) Class.forName(className).newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make plug-in " + className, e);
            }
        }
        EventObject event = new EventObject(this);
        fire(p -> p.registerListener(event));
        if ("list".equals(spec.getString("kind")) || parameter instanceof ListShowParameter) {
            startList();
            return;
        }
        Object pkId = parameter instanceof BaseShowParameter ? ((BaseShowParameter) parameter).getPkId() : null;
        if (pkId != null) {
            load(pkId);
            return;
        }
        model.beginInit();
        fire(p -> p.afterCreateNewData(event));
        model.endInit();
        fire(p -> p.beforeBindData(event));
        fire(p -> p.afterBindData(event));
        model.setDataChanged(false);
    }

    /** Puts the stored record into the model and runs the load and bind events. */
    private void load(Object pkId) {
        DynamicObject record = MemoryStore.find(model.getDataEntityType().getName(), pkId);
        if (record != null) {
            model.setDataEntity(record);
        }
        EventObject event = new EventObject(this);
        fire(p -> p.afterLoadData(event));
        fire(p -> p.beforeBindData(event));
        fire(p -> p.afterBindData(event));
        model.setDataChanged(false);
    }

    private void startList() {
        filterColumns = new ArrayList<>();
        JSONArray fields = spec.getJSONArray("filters");
        if (fields != null) {
            for (Object field : fields) {
                filterColumns.add(new CommonFilterColumn(field.toString()));
            }
        }
        FilterContainerInitArgs initArgs = new FilterContainerInitArgs(new FilterContainerInitEvent(filterColumns));
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs(this);
        for (IFormPlugin plugin : plugins) {
            if (plugin instanceof AbstractListPlugin) {
                ((AbstractListPlugin) plugin).filterContainerInit(initArgs);
                ((AbstractListPlugin) plugin).beforeCreateListDataProvider(providerArgs);
            }
        }
        listDataProvider = providerArgs.getListDataProvider() != null ? providerArgs.getListDataProvider()
                : new ListDataProvider();
        listDataProvider.setEntityId(model.getDataEntityType().getName());
        if (parameter instanceof ListShowParameter) {
            listDataProvider.getQFilters().addAll(
                    ((ListShowParameter) parameter).getListFilterParameter().getAllFilters());
        }
    }

    private void fire(Consumer<IFormPlugin> event) {
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            event.accept(plugin);
        }
    }

    // ---- what the plug-ins call ----

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends FormShowParameter> T getFormShowParameter() {
        return (T) parameter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null && !controls.containsKey(key)) {
            control = createControl(key);
            controls.put(key, control);
        }
        return (T) control;
    }

    private Control createControl(String key) {
        JSONObject declared = spec.getJSONObject("controls");
        Object kind = declared == null ? null : declared.get(key);
        Control control;
        if (kind != null) {
            JSONObject detail = kind instanceof JSONObject ? (JSONObject) kind : null;
            control = newControl(detail != null ? detail.getString("kind") : kind.toString());
            if (control instanceof DateRangeEdit && detail != null) {
                ((DateRangeEdit) control).setStartDateFieldKey(detail.getString("start"));
                ((DateRangeEdit) control).setEndDateFieldKey(detail.getString("end"));
            }
        } else {
            IDataEntityProperty prop = model.findProperty(key);
            if (prop == null) {
                return null;
            }
            control = prop instanceof EntryProp ? newControl("EntryGrid")
                    : prop instanceof BasedataProp ? new BasedataEdit()
                    : prop instanceof MulComboProp ? new MulComboEdit()
                    : prop instanceof ComboProp ? new ComboEdit() : new FieldEdit();
        }
        control.setKey(key);
        control.setView(this);
        return control;
    }

    private static Control newControl(String kind) {
        for (String pkg : CONTROL_PACKAGES) {
            try {
                return (Control) Class.forName(pkg + kind).newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no control kind " + kind);
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }
        };
    }

    @Override
    public void addItemClickListener(String toolbarKey, IFormPlugin plugin) {
        itemClickListeners.computeIfAbsent(toolbarKey, k -> new ArrayList<>()).add(plugin);
    }

    /**
     * In the platform the enabled state goes to the control on the client. This stub only stores
     * it under the key for getEnable, where a later call for the same key overwrites an earlier
     * one.
     */
    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int rowIndex, String... keys) {
        for (String key : keys) {
            enabled.put(key + "#" + rowIndex, enable);
        }
    }

    /**
     * Visibility is only stored under each key for getVisible, and a later call for the same key
     * overwrites an earlier one.
     */
    @Override
    public void setVisible(Boolean show, String... keys) {
        for (String key : keys) {
            visible.put(key, show);
        }
    }

    /**
     * In the platform, showForm opens the shown form for the user. This stub only appends the
     * parameter to a list. getShownForms returns that list, and openShown opens its last entry as
     * a child page.
     */
    @Override
    public void showForm(FormShowParameter shown) {
        shownForms.add(shown);
    }

    /**
     * The platform shows the notification to the user. This stub only records it as a {kind, text}
     * pair, with kind being tip, success or error, for getNotifications to return.
     */
    @Override
    public void showTipNotification(String message) {
        notifications.add(new String[] { "tip", message });
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add(new String[] { "success", message });
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(new String[] { "error", message });
    }

    @Override
    public void showMessage(String message) {
        messages.add(message);
    }

    /**
     * Messages are recorded for getMessages and are not displayed. This variant ignores the
     * message type and appends the detail after a newline when the detail is not null.
     */
    @Override
    public void showMessage(String message, String detail, MessageTypes type) {
        messages.add(detail == null ? message : message + "\n" + detail);
    }

    /**
     * The platform shows a confirm box and calls the listener's plug-in back when the user
     * answers. This stub records the message and the listener and ignores the options. No callback
     * happens until a caller runs answerConfirm, which answers the most recent confirm first.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        messages.add(message);
        confirms.add(listener);
    }

    /**
     * The platform refreshes the client's view. Here each updateView call is only appended to
     * getUpdated: an empty string for the whole view, the key for a field, or key#row for a cell
     * of an entry row.
     */
    @Override
    public void updateView() {
        updated.add("");
    }

    @Override
    public void updateView(String key) {
        updated.add(key);
    }

    @Override
    public void updateView(String key, int rowIndex) {
        updated.add(key + "#" + rowIndex);
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    /**
     * Runs an operation of the page: beforeDoOperation, then the work, then afterDoOperation. An
     * operation of the entity (save, submit, audit, enable and the like, or one that operation
     * plug-ins serve) runs through the operation service on a bill or base page's record or on a
     * list's selected ids; "refresh" reloads a bill or base page's record and runs a report's query.
     */
    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        operations.add(operateKey);
        JSONObject names = spec.getJSONObject("operations");
        String name = names != null && names.getString(operateKey) != null ? names.getString(operateKey) : operateKey;
        EntityOperate operate = new EntityOperate(operateKey, name, option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return null;
        }
        OperationResult result = null;
        String kind = spec.getString("kind");
        String entity = model.getDataEntityType().getName();
        boolean record = "bill".equals(kind) || "base".equals(kind);
        boolean entityOperation = java.util.Arrays.asList(ENTITY_OPERATIONS).contains(operateKey)
                || !Registry.operationPlugins(entity, operateKey).isEmpty();
        if (record && "refresh".equals(operateKey)) {
            load(model.getDataEntity().getPkValue());
        } else if (record && entityOperation) {
            result = OperationServiceHelper.executeOperate(operateKey, entity,
                    new DynamicObject[] { model.getDataEntity() }, option);
        } else if (listDataProvider != null && entityOperation) {
            List<Object> ids = new ArrayList<>();
            for (ListSelectedRow row : selectedRows) {
                ids.add(row.getPrimaryKeyValue());
            }
            result = OperationServiceHelper.executeOperate(operateKey, entity, ids.toArray(), option);
        } else if ("report".equals(kind) && "refresh".equals(operateKey)) {
            runReport();
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        fire(p -> p.afterDoOperation(after));
        return result;
    }

    private void runReport() {
        FilterInfo filter = new FilterInfo();
        for (IDataEntityProperty prop : model.getDataEntityType().getProperties()) {
            Object value = model.getDataEntity().get(prop.getName());
            if (prop instanceof MulBasedataProp && value != null) {
                // a filter's multiple basedata value is the collection of the records picked
                DynamicObjectCollection picked = new DynamicObjectCollection();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    picked.add(row.getDynamicObject("fbasedataid"));
                }
                value = picked;
            }
            filter.addFilterItem(prop.getName(), value);
        }
        filter.getTableHeadFilterItems().addAll(columnFilters);
        ReportQueryParam param = new ReportQueryParam();
        param.setFilter(filter);
        for (IFormPlugin plugin : plugins) {
            if (plugin instanceof AbstractReportFormPlugin && !((AbstractReportFormPlugin) plugin).verifyQuery(param)) {
                return;
            }
        }
        queryParam = param;
        String query = spec.getString("query");
        if (query == null) {
            return;
        }
        try {
            reportData = ((kd.bos.entity.report.AbstractReportListDataPlugin) Class.forName(query).newInstance())
                    .query(param, null);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        JSONObject declared = spec.getJSONObject("controls");
        if (declared == null) {
            return;
        }
        for (String key : declared.keySet()) {
            Object control = declared.get(key);
            if (control instanceof JSONObject && "ReportList".equals(((JSONObject) control).getString("kind"))) {
                bindReportList(key, ((JSONObject) control).getJSONObject("columns"));
            }
        }
    }

    /**
     * Gives the report list the rows of the query's data set, as records of its columns (declared
     * columns with their kind), clears its selection and lets the plug-ins mark the columns that
     * sort and filter.
     */
    private void bindReportList(String key, JSONObject declaredColumns) {
        DataSet data = ((DataSet) reportData).copy();
        DynamicObjectType rowType = Registry.rowType(key, declaredColumns);
        List<DynamicObject> rows = new ArrayList<>();
        for (Row row : data) {
            DynamicObject obj = new DynamicObject(rowType);
            for (String field : data.getRowMeta().getFieldNames()) {
                obj.set(field, row.get(field));
            }
            rows.add(obj);
        }
        ReportList list = getControl(key);
        list.setReportModel(new IReportListModel() {
            @Override
            public int getRowCount() {
                return rows.size();
            }

            @Override
            public DynamicObject getRowData(int rowIndex) {
                return rows.get(rowIndex);
            }
        });
        list.getEntryState().setSelectedRows(new int[0]);
        columns.clear();
        for (String field : data.getRowMeta().getFieldNames()) {
            columns.put(field, new SortAndFilterEvent(field));
        }
        for (IFormPlugin plugin : plugins) {
            if (plugin instanceof AbstractReportFormPlugin) {
                ((AbstractReportFormPlugin) plugin).setSortAndFilter(new ArrayList<>(columns.values()));
            }
        }
    }

    /**
     * The data is held here until close. close hands it to the parent's close callback in the
     * ClosedCallBackEvent.
     */
    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
    }

    /** Closes the page (unless a plug-in cancels) and tells the parent's close callback. */
    @Override
    public void close() {
        BeforeClosedEvent event = new BeforeClosedEvent(this);
        fire(p -> p.beforeClosed(event));
        if (event.isCancel()) {
            return;
        }
        closed = true;
        if (parameter.getCloseCallBack() == null) {
            return;
        }
        ClosedCallBackEvent callBack = new ClosedCallBackEvent(this, parameter.getCloseCallBack().getActionId(),
                returnData);
        Object listener = parameter.getCloseCallBack().getPlugin();
        try {
            if (listener == null) {
                listener = Class.forName(parameter.getCloseCallBack().getClassName()).newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (listener instanceof IFormPlugin) {
            ((IFormPlugin) listener).closedCallBack(callBack);
        } else if (listener instanceof ICloseCallBack) {
            ((ICloseCallBack) listener).closedCallBack(callBack);
        }
    }

    // ---- what a caller does on the page ----

    /** The page's plug-in of a class. */
    public <T> T getPlugin(Class<T> type) {
        for (IFormPlugin plugin : plugins) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        return null;
    }

    /** Clicks a button or other clickable control. */
    public void click(String key) {
        Control control = getControl(key);
        EventObject event = new EventObject(control);
        for (ClickListener listener : new ArrayList<>(control.getClickListeners())) {
            listener.click(event);
        }
    }

    /** Clicks an item of a toolbar. */
    public void itemClick(String toolbarKey, String itemKey) {
        ItemClickEvent event = new ItemClickEvent(getControl(toolbarKey), itemKey);
        for (IFormPlugin plugin : itemClickListeners.getOrDefault(toolbarKey, new ArrayList<>())) {
            plugin.itemClick(event);
        }
    }

    /** Clicks the link of a field in a row of a grid. */
    public void hyperLinkClick(String gridKey, String fieldName, int rowIndex) {
        AbstractGrid grid = getControl(gridKey);
        HyperLinkClickEvent event = new HyperLinkClickEvent(grid, fieldName, rowIndex);
        for (HyperLinkClickListener listener : new ArrayList<>(grid.getHyperClickListeners())) {
            listener.hyperLinkClick(event);
        }
    }

    /** Opens the pick list of a reference field (row -1 for a header field); the event tells the outcome. */
    public BeforeF7SelectEvent beforeF7Select(String key, int rowIndex) {
        BasedataEdit edit = getControl(key);
        BasedataProp prop = (BasedataProp) edit.getProperty();
        ListShowParameter list = ShowFormHelper.createShowListForm(prop.getBaseEntityId(), false);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, prop, rowIndex, list, "click");
        for (BeforeF7SelectListener listener : new ArrayList<>(edit.getBeforeF7SelectListeners())) {
            listener.beforeF7Select(event);
        }
        return event;
    }

    /** Opens the record of a reference field; the event tells whether a listener cancelled it. */
    public BeforeF7ViewDetailEvent viewDetail(String key, Object pkId) {
        BasedataEdit edit = getControl(key);
        BeforeF7ViewDetailEvent event = new BeforeF7ViewDetailEvent(edit, pkId);
        for (Consumer<BeforeF7ViewDetailEvent> listener : edit.getBeforeF7ViewDetailListeners()) {
            listener.accept(event);
        }
        return event;
    }

    /** Opens the pick list of a list filter field. */
    public BeforeFilterF7SelectEvent filterF7Select(String fieldName) {
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(this, fieldName);
        for (IFormPlugin plugin : plugins) {
            if (plugin instanceof AbstractListPlugin) {
                ((AbstractListPlugin) plugin).filterContainerBeforeF7Select(event);
            }
        }
        return event;
    }

    /** Ticks the progress bar; the event carries the progress the plug-in set. */
    public ProgressEvent progress(String key) {
        ProgressBar bar = getControl(key);
        ProgressEvent event = new ProgressEvent(bar);
        for (ProgresssListener listener : new ArrayList<>(bar.getProgressListeners())) {
            listener.onProgress(event);
        }
        return event;
    }

    /** Answers the last confirm box shown. */
    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirms.remove(confirms.size() - 1);
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(this, listener.getCallBackId(), result));
    }

    /** Opens the last form the page showed, as its child. */
    public FormView openShown() {
        return open(shownForms.get(shownForms.size() - 1), this);
    }

    /**
     * Filters a report on a column head, which the report's plug-ins must have let filter, and runs
     * its query again.
     */
    public void filterColumn(String column, String compareType, Object value) {
        SortAndFilterEvent event = columns.get(column);
        if (event == null || !event.isFilter()) {
            throw new IllegalStateException("the report cannot filter on column " + column);
        }
        columnFilters.add(new FilterItemInfo(column, value, compareType));
        runReport();
    }

    public void setSelectedRows(ListSelectedRowCollection selectedRows) {
        this.selectedRows = selectedRows;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    // ---- what a caller reads back ----

    public FormView getParent() {
        return parent;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /** Notifications as {kind, text}, kind being tip, success or error. */
    public List<String[]> getNotifications() {
        return notifications;
    }

    public List<String> getMessages() {
        return messages;
    }

    /** The enabled state set for a field (key, or key#row for an entry cell), or null. */
    public Boolean getEnable(String key) {
        return enabled.get(key);
    }

    /** The visibility set for a control, or null. */
    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    public List<String> getUpdated() {
        return updated;
    }

    public List<String> getOperations() {
        return operations;
    }

    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }

    public ListDataProvider getListDataProvider() {
        return listDataProvider;
    }

    public List<FilterColumn> getFilterColumns() {
        return filterColumns;
    }

    public ReportQueryParam getQueryParam() {
        return queryParam;
    }

    /** What the report's query gave at the last refresh. */
    public Object getReportData() {
        return reportData;
    }
}

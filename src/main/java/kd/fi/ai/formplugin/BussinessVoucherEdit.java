/*
 * Drives the edit form of a business voucher, a form whose entry rows each carry accounts, amounts
 * and cash-flow items. Before the form is built, getEntityType rebinds the two common-assist entry
 * columns to the source entities configured on the account book's account table. Before binding,
 * it builds each row's business message description from the source bill's assist types, shows the
 * linked general-ledger voucher number and hides empty columns. After binding, it fills original
 * amount and rate type, then clicks the first row in code; row clicks compute cash and
 * profit-and-loss totals once into the page cache and then show or hide the cash-flow panel for
 * that row. The page-cache keys cashAcctCount, plAcctCount and adjustment are the state shared by
 * dealCFTotal, dealCashFlowPanel and isOnlySupp.
 */
package kd.fi.ai.formplugin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.BussinessVoucher;
import kd.fi.ai.CommonAssistItem;
import kd.fi.ai.util.AiCommonFieldUtils;
import kd.fi.ai.util.GLUtil;
import kd.fi.bd.rate.RateServiceHelper;
import kd.fi.bd.rate.RateType;

/**
 * Registers itself for grid row, cell, hyperlink and data-bind events and for control clicks; the
 * cell and hyperlink handlers at the end have empty bodies.
 */
public class BussinessVoucherEdit extends AbstractBillPlugIn implements ClickListener, RowClickEventListener,
		HyperLinkClickListener, CellClickListener, EntryGridBindDataListener {

	/**
	 * Key of the entry-row description field and of the control whose click opens the description
	 * dialog.
	 */
	private static final String BUSINESSMSGDESC = "businessmsgdesc";
	/**
	 * Bound parameter is the business voucher id; an empty result means no general-ledger voucher
	 * is linked to it.
	 */
	private static final String QUERY_GLNO_SQL = "SELECT FID,FNUMBER FROM T_GL_VOUCHER WHERE FID = (SELECT FGLVOUCHERID FROM T_AI_BIZVOUCHER WHERE FID = ?)";
	/**
	 * Label showing the linked general-ledger voucher number; clicking it opens that voucher.
	 */
	private static final String GLBILLNOLABEL = "glbillnolabel";
	/**
	 * Used both as the dialog's form id and as the close-callback action id.
	 */
	private static final String AI_BUSINESS_MSGSHOW = "ai_business_msgshow";

	/**
	 * Operation key that triggers the shared-voucher warning in beforeDoOperation.
	 */
	private static final String BAL_DEL = "delete";

	@Override
	public void registerListener(EventObject e) {
		// Without these registrations, entryRowClick and click would not be called by the grid or
		// the controls.
		EntryGrid entryGrid = this.getView().getControl("entryentity");
		entryGrid.addRowClickListener(this);
		entryGrid.addCellClickListener(this);
		entryGrid.addHyperClickListener(this);
		entryGrid.addDataBindListener(this);

		this.addItemClickListeners("tbmain");

		// 业务消息描述，流水帐单据编号
		this.addClickListeners(BUSINESSMSGDESC, GLBILLNOLABEL);
	}

	@Override
	public void click(EventObject evt) {
		Control control = (Control) evt.getSource();
		String key = control.getKey();
		// The dialog receives the current row's sub-entries serialized to a string. It also
		// receives the bill type that beforeBindData cached, which is null when no assist types
		// were found.
		if (BUSINESSMSGDESC.equals(key)) {
			int currentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
			DynamicObjectCollection dynsCollection = this.getModel().getEntryEntity("entryentity");
			DynamicObjectCollection subDynsCollection = dynsCollection.get(currentRowIndex)
					.getDynamicObjectCollection("subentryentity");
			FormShowParameter showParameter = new FormShowParameter();
			showParameter.setFormId(AI_BUSINESS_MSGSHOW);
			showParameter.getOpenStyle().setShowType(ShowType.Modal);
			showParameter.setCustomParam("info", GLUtil.toSerializedString(subDynsCollection));
			showParameter.setCustomParam("asstactType_Cache", getPageCache().get("asstactType_Cache"));
			CloseCallBack closeCallBack = new CloseCallBack(this, AI_BUSINESS_MSGSHOW);
			showParameter.setCloseCallBack(closeCallBack);
			this.getView().showForm(showParameter);

		} else if (GLBILLNOLABEL.equals(key)) {
			// glvoucherid is the value that getGlFnumber wrote during binding or after generation.
			// The voucher opens read-only in a new main tab.
			BillShowParameter showParameter = new BillShowParameter();
			showParameter.setFormId("gl_voucher");
			showParameter.setPkId(this.getModel().getValue("glvoucherid"));
			showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			showParameter.setStatus(OperationStatus.VIEW);
			this.getView().showForm(showParameter);
		}
	}

	@Override
	public void beforeBindData(EventObject e) {
		// 给“凭证字号”字段赋显示名称
		BasedataEdit vouType = this.getView().getControl("vouchertype");
		vouType.setCaption(new LocaleString(
				ResManager.loadKDString("凭证字号", "BussinessVoucherEdit_0", "fi-ai-formplugin")));

		// 业务消息描述(来源单据处理)
		DynamicObject dyn = (DynamicObject) this.getModel().getValue("sourcebill");
		String billType = dyn.getString("number"); // 单据类型
		if ("ai_event".equals(billType)) {
			Long sourceBillId = (Long) this.getModel().getValue("sourcebillid"); // 源头单据id
			DynamicObject dynamic = BusinessDataServiceHelper.loadSingleFromCache(sourceBillId, "ai_event");
			billType = dynamic.getDynamicObject("eventclass").getString("number"); // 单据类型
		}
		// A null result leaves every description untouched and writes no cache entry, so the
		// dialog opened from click gets no bill type.
		DynamicObject[] asstactType = getAsstactType(billType);
		if (asstactType != null) {
			getPageCache().put("asstactType_Cache", billType);
			DynamicObjectCollection dynsCollection = this.getModel().getEntryEntity("entryentity");
			for (int index = 0; index < dynsCollection.size(); index++) {
				setDescription(index, asstactType);
			}
		}

		// 流水帐单据标签显示
		Object bizvoucherId = this.getModel().getValue("id"); // 业务凭证id
		Label label = (Label) this.getControl(GLBILLNOLABEL);
		// getGlFnumber also stores glvoucherid and switches the generate and delete buttons, so
		// this call must happen during binding.
		label.setText(getGlFnumber(bizvoucherId));

		// 根据隐藏字段设置字段隐藏
		this.setDisableField();

		// The setValue calls above mark the model as changed; resetting the flag keeps these
		// display-only writes from counting as user edits.
		this.getModel().setDataChanged(false);
	}

	// 获取凭证模型中自定义字段以及表达式设置的字段
	private DynamicObject[] getAsstactType(String billType) {
		List<Long> asstTypeIds = new ArrayList<>();
		String sql = "SELECT fasstacttypeid,ffield,fexp FROM t_ai_standardevententity where fbillno = ?";
		// try-with-resources closes the DataSet even if reading a row fails.
		try (DataSet dataSet = DB.queryDataSet(BussinessVoucherEdit.class.getName(), DBRoute.of("ai"), sql,
				new Object[] { billType })) {
			Iterator<Row> it = dataSet.iterator();
			while (it.hasNext()) {
				Row row = it.next();
				// Only event rows that map a field or define an expression contribute their
				// assist-type id; rows with both blank are ignored.
				if (StringUtils.isNotBlank(row.getString("ffield")) || StringUtils.isNotBlank(row.getString("fexp"))) {
					asstTypeIds.add(row.getLong("fasstacttypeid"));
				}
			}
		}

		if (!asstTypeIds.isEmpty()) {
			// Duplicate ids in the list do not add rows, because the in filter matches each assist
			// type once; results are ordered by id.
			QFilter filters = new QFilter("id", "in", asstTypeIds);
			return BusinessDataServiceHelper.load("ai_asstacttype",
					"asstacttype,datatype,valuesource,assistanttype,displayproperty,flexfiled,number,name",
					filters.toArray(), "id");
		} else {
			return null;
		}

	}

	@Override
	public void getEntityType(GetEntityTypeEventArgs e) {
		super.getEntityType(e);
		BillShowParameter billShowParameter = (BillShowParameter) this.getView().getFormShowParameter();
		Object pkId = billShowParameter.getPkId();
		IDataModel model = this.getModel();
		MainEntityType originalEntityType = e.getOriginalEntityType();
		// When data is already loaded, the book comes from the model. A null book_id becomes 0,
		// and otherwise its string form is parsed as a long.
		if (model.isDataLoaded()) {
			Object value = this.getModel().getValue("book_id");
			preGetComAssistInfo(value != null ? Long.parseLong(value.toString()) : 0L, originalEntityType);
			this.getModel().updateCache();
		} else {
			// A form opened without a primary key keeps the original entity type unchanged.
			if (pkId == null) {
				return;
			}
			String sql = "select fbookid from t_ai_bizvoucher where fid = " + pkId;
			Long bookId = 0L;
			// Reads the book straight from the business voucher table, because the model holds no
			// data yet. A missing row leaves bookId at 0.
			DataSet queryDataSet = DB.queryDataSet("kd.fi.ai.formplugin.BussinessVoucherEdit", DBRoute.of("fi"),
					sql);
			try {
				if (queryDataSet.hasNext()) {
					bookId = queryDataSet.next().getLong("fbookid");
				}
			} finally {
				queryDataSet.close();
			}
			preGetComAssistInfo(bookId, originalEntityType);
			this.getModel().updateCache();
		}
	}

	/**
	 * Looks up the account table of the book and its common assist items. When the book is not
	 * found, nothing changes.
	 */
	private void preGetComAssistInfo(Long bookId, MainEntityType originalEntityType) {
		DynamicObject bookData = QueryServiceHelper.queryOne("gl_accountbook", "accounttable.id",
				new QFilter("id", "=", bookId).toArray());
		if (bookData != null) {
			Long accountTableId = bookData.getLong("accounttable.id");
			List<CommonAssistItem> comAssist = AiCommonFieldUtils.getComAssist(accountTableId);
			// With no common assist items, both columns are disabled and hidden.
			if (comAssist.isEmpty()) {
				this.getView().setEnable(false, "comassist1");
				this.getView().setEnable(false, "comassist2");
				this.getView().setVisible(false, "comassist1");
				this.getView().setVisible(false, "comassist2");
			} else {
				EntryProp entryProp = originalEntityType.getProperty("entryentity");
				DynamicObjectType entryType = entryProp.getDynamicCollectionItemPropertyType();
				// Starts with both columns marked for hiding; each configured item removes its
				// column from the set.
				Set<String> propsToHide = new HashSet<>(2);
				propsToHide.add("comassist1");
				propsToHide.add("comassist2");
				for (CommonAssistItem cai : comAssist) {
					int seq = cai.getSeq();
					// This form handles only comassist1 and comassist2, so items with seq above 2
					// are skipped. For example, items with seq 1 and 3 configure comassist1 and
					// leave comassist2 hidden.
					if (seq > 2) {
						continue;
					}
					String key = "comassist" + seq;
					propsToHide.remove(key);
					BasedataEdit basedata = this.getView().getControl(key);
					basedata.setCaption(new LocaleString(cai.getComassistname()));
					String billentityName = cai.getValuesource().toString();
					// Value source type "2" points the column at assistant data details instead of
					// the entity named by the value source.
					if (cai.getValuesourcetype().equals("2")) {
						billentityName = "bos_assistantdata_detail";
					}
					// Changes the BasedataProp in the entry type passed in, so the column loads,
					// labels and aliases values from the chosen entity.
					BasedataProp property = (BasedataProp) entryType.getProperty(key);
					property.setBaseEntityId(billentityName);
					property.setComplexType(EntityMetadataCache.getDataEntityType(billentityName));
					property.setAlias(cai.getComassistnumber());
					property.setName(cai.getComassistname());
					property.setDisplayName(new LocaleString(cai.getComassistname()));
				}

				if (propsToHide.size() > 0) {
					for (String prop : propsToHide) {
						this.getView().setEnable(false, prop);
						this.getView().setVisible(false, prop);
					}
				}
			}
		}
	}

	/**
	 * 根据隐藏字段设置字段隐藏
	 */
	private void setDisableField() {
		// 获取模型数据，判断各行是否录入了这些字段的值，如果都没有录入，就隐藏
		DynamicObjectCollection dynsCollection = this.getModel().getEntryEntity("entryentity");
		// A column stays visible as soon as any row has a value for it. An empty entry leaves all
		// five flags true and hides all five columns.
		boolean[] fields = { true, true, true, true, true }; // 业务编号、计量单位、数量、单价、失效日期对应的下标分别是0,1,2,3,4，默认都为隐藏

		for (DynamicObject dynamic : dynsCollection) {
			// 业务编号判断
			String businessnum = dynamic.getString("businessnum");
			if (StringUtils.isNotEmpty(businessnum)) {
				fields[0] = false;
			}

			// 计量单位为空时，表示不显示
			Object measureunit = dynamic.get("measureunit");
			if (null != measureunit) {
				fields[1] = false;
			}

			// 数量为0或null时，表示不显示
			BigDecimal quantity = (BigDecimal) dynamic.get("quantity");
			// A zero quantity counts as empty, like null. For example, rows with quantities 0 and
			// 0 hide the column, while 0 and 3 keep it.
			if (null != quantity && quantity.signum() != 0) {
				fields[2] = false;
			}

			// 单价为0或null时，表示不显示
			BigDecimal price = (BigDecimal) dynamic.get("price");
			if (null != price && price.signum() != 0) {
				fields[3] = false;
			}

			// 日期为空时，表示不显示
			Object expiredate = dynamic.get("expiredate");
			if (null != expiredate) {
				fields[4] = false;
			}
		}

		// 根据布尔数组设置字段隐藏
		if (fields[0]) {
			this.getView().setVisible(false, "businessnum");
		}

		if (fields[1]) {
			this.getView().setVisible(false, "measureunit");
		}

		if (fields[2]) {
			this.getView().setVisible(false, "quantity");
		}

		if (fields[3]) {
			this.getView().setVisible(false, "price");
		}

		if (fields[4]) {
			this.getView().setVisible(false, "expiredate");
		}
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		// 新建时缓存会存有脏数据，清除下
		getPageCache().remove("cashAcctCount");
		getPageCache().remove("plAcctCount");
		getPageCache().remove("adjustment");

		// 原币和汇率类型
		this.initOriAmountAndRateType();

		EntryGrid eg = (EntryGrid) this.getControl("entryentity");
		// Clicking row 0 in code makes the cash-flow panel match the first row. With no rows,
		// entryRowClick returns early because row 0 is not below a count of 0.
		entryRowClick(new RowClickEvent(eg, 0));
		eg.selectRows(0);
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		AbstractOperate op = (AbstractOperate) args.getSource();
		String key = op.getOperateKey();
		switch (key) {
		case BAL_DEL:
			Long glvoucherId = (Long) getModel().getValue("glvoucherid");
			if (null != glvoucherId && glvoucherId != 0) {
				QFilter filter = new QFilter("glvoucherid", "=", glvoucherId);
				DynamicObject[] dynamics = BusinessDataServiceHelper.load("ai_bizvoucher", "FID",
						filter.toArray());
				// More than one business voucher pointing at the same glvoucherid means deleting
				// this one affects the others, so the message is shown.
				if (null != dynamics && dynamics.length > 1) {
					this.getView().showMessage(ResManager.loadKDString(
							"对应的凭证由多个事件生成，删除其中一个会导致其他事件及对应凭证同步删除。", "BussinessVoucherEdit_1", "fi-ai-formplugin"));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		String operateKey = args.getOperateKey();
		// After a successful delete, the link is cleared locally without another query and the
		// buttons swap back.
		if ("bizdeletevoucher".equals(operateKey) && args.getOperationResult().isSuccess()) {
			Label label = (Label) this.getControl(GLBILLNOLABEL);
			label.setText("");
			this.getModel().setValue("glvoucherid", 0L);
			this.getModel().setDataChanged(false); // 刷新缓存数据
			this.getView().setVisible(true, "bizgeneratevoucher");
			this.getView().setVisible(false, "bizdeletevoucher");
		}

		// 生成凭证后，流水账单号
		if ("bizgeneratevoucher".equals(operateKey)) {
			Object bizvoucherId = this.getModel().getValue("id"); // 业务凭证id
			Label label = (Label) this.getControl(GLBILLNOLABEL);
			label.setText(getGlFnumber(bizvoucherId));
			this.getModel().setDataChanged(false); // 刷新缓存数据
		}
	}

	// 流水账单号生成
	private String getGlFnumber(Object id) {
		String number = "";
		Long glvoucherId = 0L;
		// If several rows came back, the last one would win; with no rows, number stays empty and
		// the else branch runs.
		try (DataSet sourceData = DB.queryDataSet(BussinessVoucherEdit.class.getName(), DBRoute.of("ai"),
				QUERY_GLNO_SQL, new Object[] { id })) {
			for (Row row : sourceData) {
				number = row.getString("FNUMBER");
				glvoucherId = row.getLong("FID");
			}
		}

		if (StringUtils.isNotEmpty(number)) {
			this.getModel().setValue("glvoucherid", glvoucherId);
			this.getView().setVisible(false, "bizgeneratevoucher");
			this.getView().setVisible(true, "bizdeletevoucher");
		} else {
			this.getView().setVisible(true, "bizgeneratevoucher");
			this.getView().setVisible(false, "bizdeletevoucher");
		}
		return number;
	}

	/**
	 * 初始化原币和汇率类型
	 */
	private void initOriAmountAndRateType() {
		IDataModel model = this.getModel();
		IFormView view = this.getView();
		// 每行的原币+汇率类型
		DynamicObjectCollection entyDyns = model.getEntryEntity("entryentity");
		EntryGrid grid = view.getControl("entryentity");
		Date bookDate = (Date) model.getValue("bookeddate");
		int size = getPageSize(entyDyns, grid);
		for (int i = 0; i < size; i++) {
			DynamicObject dyn = entyDyns.get(i);
			// Takes the original amount from whichever side is non-zero. For example, debitori 0
			// and creditori 150 give 150, while debitori 80 gives 80.
			if (dyn.getBigDecimal("debitori").compareTo(BigDecimal.ZERO) == 0) {
				model.setValue("oriamount", dyn.getBigDecimal("creditori"), i);
			} else {
				model.setValue("oriamount", dyn.getBigDecimal("debitori"), i);
			}
			model.setValue("ratetype", getRateType(i, model, bookDate), i);
		}
	}
	
	/**
	 * Returns the rate type for the row's currency against the header's local currency on the
	 * booked date.
	 */
	private String getRateType(int rowIndex, IDataModel model, Date date) {
		long currencyId = (long) model.getValue(BussinessVoucher.id_("currency"), rowIndex);
		// A row without a currency gets a null rate type.
		if (currencyId == 0) {
			return null;
		}
		DynamicObject locCurDyn = (DynamicObject) model.getValue("localcur");
		// Without a local currency, the rate type falls back to the direct rate.
		if (locCurDyn != null) {
			return RateServiceHelper
					.getRateType(currencyId, locCurDyn
					.getLong("id"), date).getStrValue();
		}
		return RateType.DIRECT_RATE.getStrValue();
	}

	/**
	 * Returns how many rows to process. When the grid is paged, or the system property
	 * billmodel.splitpage parses as true, the count is the page row count capped at the entry
	 * size; otherwise it is the full entry size.
	 */
	private int getPageSize(DynamicObjectCollection col, EntryGrid grid) {
		String split = System.getProperty("billmodel.splitpage");
		int size;
		if (grid.isSplitPage() || Boolean.parseBoolean(split)) {
			size = grid.getPageRow();
			// For example, 50 rows with a page size of 20 give 20, while 5 rows with a page size
			// of 20 give 5.
			if (size > col.size()) {
				size = col.size();
			}
		} else {
			size = col.size();
		}
		return size;
	}

	@Override
	public void entryRowClick(RowClickEvent evt) {
		Control ce = (Control) evt.getSource();
		String entryname = ce.getKey();
		if ("entryentity".endsWith(entryname)) {
			IDataModel model = this.getModel();
			int entryRowCount = model.getEntryRowCount("entryentity");
			int row = evt.getRow();
			// After a row is deleted, the event row can lie past the end of the entry, so the
			// click is ignored.
			if (row >= entryRowCount) {
				// 删除一行后，再次单击行，行数会变
				return;
			}
			dealCFTotal();
			dealCashFlowPanel(evt.getRow());
			// The panel fills header fields with setValue, so the changed flag is reset to keep
			// those writes from counting as edits.
			this.getModel().setDataChanged(false);
		}
	}

	/**
	 * Computes the cash and profit-and-loss totals and the row counts once per cache lifetime; the
	 * cashAcctCount key acts as the "already computed" marker.
	 */
	private void dealCFTotal() {
		String cashAcctCount = this.getPageCache().get("cashAcctCount");
		if (cashAcctCount == null) {
			IDataModel m = this.getModel();
			// Counts are seeded with "0" before the loop, so the marker exists even if the loop
			// adds nothing.
			this.getPageCache().put("cashAcctCount", "0");
			this.getPageCache().put("plAcctCount", "0");

			BigDecimal cashtotalamt = BigDecimal.ZERO;
			BigDecimal pltotalamt = BigDecimal.ZERO;
			BigDecimal cashtotalused = BigDecimal.ZERO;
			BigDecimal pltotalused = BigDecimal.ZERO;
			DynamicObjectCollection entries = m.getEntryEntity("entryentity");
			int cashCount = 0;
			int plCount = 0;
			Map<Long, Boolean> plAcctMap = new HashMap<>();
			for (DynamicObject entry : entries) {
				DynamicObject acct = entry.getDynamicObject("account");
				if (acct == null){
					continue;
				}
				// An account flagged as cash, bank or cash equivalent makes a cash row; any other
				// account makes a non-cash row.
				if (!acct.getBoolean("iscash") && !acct.getBoolean("isbank")
						&& !acct.getBoolean("iscashequivalent")) {
					DynamicObject mainCF = entry.getDynamicObject("maincfitem");
					if (mainCF != null) {
						BigDecimal mainCfamt = entry.getBigDecimal("maincfamount");
						// On non-cash rows, a main cash-flow item with direction "o" subtracts its
						// amount from the used cash total; other directions add it.
						if ("o".equals(mainCF.getString("direction"))) {
							cashtotalused = cashtotalused.subtract(mainCfamt);
						} else {
							cashtotalused = cashtotalused.add(mainCfamt);
						}
					}
					// Supplementary amounts of all non-cash rows count as used, whether or not the
					// account is profit-and-loss.
					BigDecimal suppCfamt = entry.getBigDecimal("supfamount");
					pltotalused = pltotalused.add(suppCfamt);

					// 科目是损益类，不管方向如何，都统计待分配余额，不考虑正负，正数的时候数量累加，负数的时候抵消
					boolean isPLAcct;
					// The profit-and-loss check is memoized per account id, so repeated accounts
					// are classified once.
					if (plAcctMap.get(acct.getLong("id")) == null) {
						isPLAcct = GLUtil.isPLAcct(acct);
						plAcctMap.put(acct.getLong("id"), isPLAcct);
					} else {
						isPLAcct = plAcctMap.get(acct.getLong("id"));
					}
					if (isPLAcct) {
						plCount++;
						BigDecimal drLoc = entry.getBigDecimal("debitlocal");
						BigDecimal crLoc = entry.getBigDecimal("creditlocal");
						// Profit-and-loss balance is debit minus credit in local currency.
						// Positive and negative rows offset each other.
						pltotalamt = (pltotalamt.add(drLoc)).subtract(crLoc);
					}
				} else {
					cashCount++;
					BigDecimal drLoc = entry.getBigDecimal("debitlocal");
					BigDecimal crLoc = entry.getBigDecimal("creditlocal");
					cashtotalamt = (cashtotalamt.add(drLoc)).subtract(crLoc);
				}
			}
			this.getPageCache().put("cashAcctCount", String.valueOf(cashCount));
			this.getPageCache().put("plAcctCount", String.valueOf(plCount));

			m.setValue("cashtotal", cashtotalamt);
			// Unused equals total minus used. For example, a cash row with debit 100 and a
			// non-cash row with a main item amount of 30 in a direction other than "o" give
			// cashtotal 100 and cashunused 70.
			m.setValue("cashunused", cashtotalamt.subtract(cashtotalused));
			m.setValue("pltotal", pltotalamt);
			m.setValue("plunused", pltotalamt.subtract(pltotalused));

			// 全非损益 无现金 存在调汇行
			if (cashCount == 0 && plCount == 0) {
				for (DynamicObject entry : entries) {
					DynamicObject suppcf = entry.getDynamicObject("supcfitem");
					// 补充现金流量项目不为空时，标记存在调整行
					if (suppcf != null) {
						this.getPageCache().put("adjustment", "true");
						break;
					}
				}
			}
		}
	}

	/**
	 * 业务信息描述设置
	 */
	private void setDescription(int index, DynamicObject[] asstactType) {
		DynamicObjectCollection dynsCollection = this.getModel().getEntryEntity("entryentity");
		DynamicObjectCollection subDynsCollection = dynsCollection.get(index)
				.getDynamicObjectCollection("subentryentity");
		// 字段名称赋值
		int size = subDynsCollection.size();
		Map<String, String> fieldMap = new HashMap<String, String>(size);
		String flexField = null, flexValue = null;
		// Maps each sub-entry flex field to its stored value. If a flex field appears twice, the
		// later sub-entry wins.
		for (DynamicObject dynamicObject : subDynsCollection) {
			flexField = (String) dynamicObject.get("flexfield");
			flexValue = (String) dynamicObject.get("value");
			fieldMap.put(flexField, flexValue);
		}

		// 字段名:名称
		Map<String, String> nameMap = new HashMap<String, String>(size);
		// 字段名:值（基础资料、辅助资料需要特殊处理）
		Map<String, String> valueMap = new HashMap<String, String>(size);
		for (DynamicObject dynamic : asstactType) {
			// 取出字段，存入nameMap
			String flexfiled = (String) dynamic.get("flexfiled");
			nameMap.put(flexfiled, dynamic.getLocaleString("name").getLocaleValue());

			// 处理基础资料和辅助资料的名称显示 ：（code：name）
			String datatype = (String) dynamic.get("datatype");
			String property = (String) dynamic.get("displayproperty");
			String value = fieldMap.get(flexfiled);
			// Datatype "1" loads base data by id from the assist type's value source, and "2"
			// loads assistant data details. Both need the stored value to be a numeric id. Any
			// other datatype keeps the raw value.
			switch (datatype) {
			case "1":// 基础资料特殊处理
				if (StringUtils.isNotBlank(value)) {
					DynamicObject dynObject = (DynamicObject) dynamic.get("valuesource");
					DynamicObject dynamicObject = BusinessDataServiceHelper
							.loadSingleFromCache(Long.parseLong(value), dynObject.getString("number"));
					// If the referenced record is not found, no value is stored, and the field
					// later shows as empty.
					if (dynamicObject != null) {
						valueMap.put(flexfiled, getNameByDisplay(dynamicObject, property));
					}
				}
				break;
			case "2": // 辅助资料特殊处理
				if (StringUtils.isNotBlank(value)) {
					DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(Long.parseLong(value),
							"bos_assistantdata_detail");
					if (dynamicObject != null) {
						valueMap.put(flexfiled, getNameByDisplay(dynamicObject, property));
					}
				}
				break;
			default:
				valueMap.put(flexfiled, fieldMap.get(flexfiled));
				break;
			}
		}

		// 组装业务消息描述（通过nameMap和valueMap）
		StringBuilder sb = new StringBuilder();
		// Parts follow the order of the assist-type array. For example, a Customer type with
		// display "A" and a Region type with no value give "Customer:A;Region:;", and the trailing
		// semicolon is cut.
		for (DynamicObject dynamicObject : asstactType) {
			flexField = (String) dynamicObject.get("flexfiled");
			// 没有字段值的直接取做空字符串处理
			String fieldValue = StringUtils.isNotBlank(valueMap.get(flexField)) ? valueMap.get(flexField) : "";

			sb.append(nameMap.get(flexField)).append(":").append(fieldValue).append(";");
		}

		// The builder is empty only when the assist-type array is empty, and then the description
		// is cleared.
		if (sb.length() > 0) {
			this.getModel().setValue(BUSINESSMSGDESC, sb.substring(0, sb.length() - 1), index);
		} else {
			this.getModel().setValue(BUSINESSMSGDESC, "", index); // 没有值时先置空值
		}

		this.getModel().setDataChanged(false);

	}

	/**
	 * Display mode "1" gives the number, "3" gives number:name, and "2" or any other value gives
	 * the name.
	 */
	private String getNameByDisplay(DynamicObject dynamic, String property) {
		String display = "";
		switch (property) {
		case "1": // 编码
			display = dynamic.getString("number");
			break;
		case "3": // 编码-名称
			display = dynamic.getString("number") + ":" + dynamic.getString("name");
			break;
		case "2": // 名称
		default:
			display = dynamic.getString("name");
			break;
		}
		return display;
	}

	/**
	 * Decides which parts of the cash-flow panel show for the given row, using the account type
	 * and the counts cached by dealCFTotal.
	 */
	private void dealCashFlowPanel(int index) {
		// Index -1 means no current row, so both the main and the supplementary parts are hidden.
		if (index == -1) {
			// 无法获取当前分录
			this.getView().setVisible(false, "maincf", "maincfamt", "mcfassgrp", "cashtotal", "cashunused");
			this.getView().setVisible(false, "suppcf", "suppcfamt", "pltotal", "plunused");
		} else {
			IDataModel model = this.getModel();
			DynamicObject acct = (DynamicObject) this.getModel().getValue("account", index);
			Object sourceType = model.getValue("sourcetype");
			// 科目为空或来源类型为1时不处理现金流量
			if (acct == null || "1".equals(sourceType)) {
				hideCashFlow(true, true);
				return;
			}

			String cashAcctCount = this.getPageCache().get("cashAcctCount");
			// In this branch the voucher has no cash rows. Profit-and-loss rows hide the panel,
			// other rows get an editable supplementary item, and with no profit-and-loss rows at
			// all only the adjustment flag can show a read-only supplementary part.
			if (cashAcctCount == null || Integer.parseInt(cashAcctCount) == 0) {
				String plAcctCount = this.getPageCache().get("plAcctCount");
				// 无现金流量科目，但有损益科目时，补充现金流量项目和金额可编辑
				if (plAcctCount == null || Integer.parseInt(plAcctCount) == 0) {
					// 无现金流量和损益科目，但有现金流量项目时，只显示补充现金流量项目和金额，且不可编辑
					if (this.getPageCache().get("adjustment") == null) {
						// 无现金流量、无损益且无现金流量项目时，隐藏整个面板
						hideCashFlow(true, true);
					} else {
						// hideCashFlow clears the stale supplementary values first, then
						// showCashFlow reloads them from the row and shows them read-only.
						hideCashFlow(true, true);
						showCashFlow(false, true);
						getView().setEnable(false, "suppcf", "suppcfamt");
					}
				} else if (GLUtil.isPLAcct(acct)) {
					// 无现金流量科目，但有损益科目，当前行为损益科目时隐藏整个面板
					hideCashFlow(true, true);
				} else {
					// 非损益类科目，可以填写补充现金流量项目
					getView().setEnable(true, "suppcf");
					showCashFlow(false, true);
					hideCashFlow(true, false);
				}
			} else if (GLUtil.isCashAcct(acct)) {
				// 现金科目，隐藏整个现金流量面板
				hideCashFlow(true, true);
			} else {
				// In this branch the voucher has cash rows. The supplementary amount is read-only
				// and is shown only next to a main item.
				getView().setEnable(false, "suppcfamt");
				if (GLUtil.isPLAcct(acct)) {
					// 损益类科目，可以填写补充现金流量项目
					DynamicObject mainCF = (DynamicObject) this.getModel().getValue("maincfitem", index);
					// For a profit-and-loss row whose main item is a dealing activity, only the
					// main part shows. Otherwise both parts show, and the supplementary item is
					// editable only when a main item exists.
					if (mainCF != null && mainCF.getBoolean("isdealactivity")) {
						showCashFlow(true, false);
						hideCashFlow(false, true);
					} else {
						showCashFlow(true, true);
						getView().setEnable(mainCF != null, "suppcf");
					}
				} else {
					DynamicObject mainCF = (DynamicObject) this.getModel().getValue("maincfitem", index);
					// For other non-cash rows, both parts show when the main item is missing or is
					// a dealing activity; otherwise only the main part shows.
					if (mainCF == null || mainCF.getBoolean("isdealactivity")) {
						showCashFlow(true, true);
						getView().setEnable(mainCF != null, "suppcf");
					} else {
						showCashFlow(true, false);
						hideCashFlow(false, true);
					}

				}
			}
		}
	}

	/**
	 * Hides the requested parts and clears their header fields. It also drops the isShowMain and
	 * isShowSupp cache flags, so a later show starts from empty values.
	 */
	private void hideCashFlow(boolean hideMain, boolean hideSupp) {
		IDataModel model = this.getModel();
		// The values are reset inside the model's beginInit/endInit bracket, and updateView then
		// pushes them to the controls. All five fields are refreshed even when only one part was
		// hidden.
		model.beginInit();
		if (hideMain) {
			this.getPageCache().remove("isShowMain");
			this.getView().setVisible(false, "maincf", "maincfamt", "mcfassgrp", "cashtotal", "cashunused");
			model.setValue("maincf", null);
			model.setValue("mcfassgrp", null);
			model.setValue("maincfamt", 0);
		}

		if (hideSupp) {
			this.getPageCache().remove("isShowSupp");
			this.getView().setVisible(false, "suppcf", "suppcfamt", "pltotal", "plunused");
			model.setValue("suppcf", null);
			model.setValue("suppcfamt", 0);
		}
		model.endInit();
		this.getView().updateView("maincf");
		this.getView().updateView("mcfassgrp");
		this.getView().updateView("maincfamt");
		this.getView().updateView("suppcf");
		this.getView().updateView("suppcfamt");
	}

	/**
	 * Shows the requested parts and copies the current row's cash-flow values into the header
	 * panel fields.
	 */
	private void showCashFlow(boolean showMain, boolean showSupp) {
		IPageCache cache = this.getPageCache();
		cache.put("showCashFlow", "true");
		if (showMain) {
			cache.put("isShowMain", "true");
		}

		if (showSupp) {
			cache.put("isShowSupp", "true");
		}

		IDataModel m = this.getModel();
		// Values are read from the entry's current row, which is not the index passed to
		// dealCashFlowPanel, so the row must already be current.
		int index = m.getEntryCurrentRowIndex("entryentity");
		if (showMain) {
			this.getView().setVisible(true, "maincf", "maincfamt", "mcfassgrp", "cashtotal", "cashunused");
			Object mainCfItem = m.getValue("maincfitem", index);
			// The main amount can be edited only when the row has a main cash-flow item.
			if (null == mainCfItem) {
				this.getView().setEnable(false, "maincfamt");
			} else {
				this.getView().setEnable(true, "maincfamt");
			}
			m.beginInit();
			m.setValue("maincf", mainCfItem);
			m.setValue("mcfassgrp", m.getValue("maincfassgrp"), index);
			m.setValue("maincfamt", m.getValue("maincfamount", index));
			m.endInit();
			this.getView().updateView("maincf");
			this.getView().updateView("mcfassgrp");
			this.getView().updateView("maincfamt");
		} else {
			this.getView().setEnable(false, "maincfamt");
		}

		if (showSupp) {
			// Profit-and-loss totals appear, and the supplementary amount becomes editable, only
			// in the supplementary-only case.
			boolean isOnlySupp = isOnlySupp();
			if (isOnlySupp) {
				this.getView().setVisible(true, "suppcf", "suppcfamt", "pltotal", "plunused");
			} else {
				this.getView().setVisible(true, "suppcf", "suppcfamt");
				this.getView().setVisible(false, "pltotal", "plunused");
			}

			if (isOnlySupp) {
				this.getView().setEnable(true, "suppcfamt");
			}
			m.beginInit();
			m.setValue("suppcf", m.getValue("supcfitem", index));
			m.setValue("suppcfamt", m.getValue("supfamount", index));
			m.endInit();

			this.getView().updateView("suppcf");
			this.getView().updateView("suppcfamt");
		}
		cache.remove("showCashFlow");
	}

	/**
	 * True when there are no cash rows (key missing or "0") and the profit-and-loss count is
	 * non-zero. For example, "0" and "2" give true, while "1" and "2" give false.
	 */
	private boolean isOnlySupp() {
		String cashAcctCount = this.getPageCache().get("cashAcctCount");
		String plAcctCount = this.getPageCache().get("plAcctCount");
		return (cashAcctCount == null || Integer.parseInt(cashAcctCount) == 0) && plAcctCount != null
				&& Integer.parseInt(plAcctCount) != 0;
	}

	/**
	 * These empty bodies satisfy the listener interfaces registered in registerListener, so cell
	 * double clicks, hyperlink clicks and cell clicks have no effect.
	 */
	@Override
	public void cellDoubleClick(CellClickEvent event) {
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent event) {
	}

	@Override
	public void cellClick(CellClickEvent event) {
	}
}

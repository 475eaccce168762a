package com.welravia.iwork.activity;

// TEMP placeholder (lead): replaced by the real viewer once com.lanrobex compiles.
public class AttachExcelActivity extends BasicActivity {
}

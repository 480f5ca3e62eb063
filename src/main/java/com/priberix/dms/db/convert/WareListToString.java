package com.priberix.dms.db.convert;

import com.priberix.dms.model.response.Ware;

import java.util.List;

public class WareListToString extends TListToString<List<Ware>> {


}

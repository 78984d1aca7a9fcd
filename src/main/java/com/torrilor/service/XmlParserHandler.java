/*
 * SAX handler that turns nested province, city and district elements into ProvinceModel, CityModel
 * and DistrictModel objects. It remembers the open province and city: startElement creates each
 * object and attaches it to its open parent, and endElement clears the matching slot. A city
 * outside any open province, or a district outside an open city, is skipped.
 */
package com.torrilor.service;

import com.torrilor.model.CityModel;
import com.torrilor.model.DistrictModel;
import com.torrilor.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/province_data.xml:
 * &lt;province name=".."&gt;&lt;city name=".."&gt;&lt;district name=".."/&gt;...&lt;/city&gt;...&lt;/province&gt;
 */
public class XmlParserHandler extends DefaultHandler {
    /**
     * Grows as parsing runs; read it after the parse has finished to get the complete tree.
     */
    private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    private ProvinceModel province;
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Without a name attribute the object is still created, with a null name.
        String name = attributes.getValue("name");
        if (qName.equals("province")) {
            province = new ProvinceModel(name);
            provinceList.add(province);
        } else if (qName.equals("city") && province != null) {
            city = new CityModel(name);
            province.getCityList().add(city);
        } else if (qName.equals("district") && city != null) {
            city.getDistrictList().add(new DistrictModel(name));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equals("city")) {
            // Clearing the open city here means any district after </city> is ignored until the
            // next city starts.
            city = null;
        } else if (qName.equals("province")) {
            province = null;
        }
    }
}

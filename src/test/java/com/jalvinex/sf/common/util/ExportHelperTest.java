/*
 * Exports three rows through ExportHelper.getExportFromDataList with a filter that drops rows
 * whose fruit equals "apple", and compares the CSV, tab-delimited and XML output. A second test
 * builds an XML export directly, with multi-value columns. fruitList and row build the input, and
 * export fixes every other argument so that only the type varies. Each surviving row gains a URL
 * made from the base URL, /sf/go/ and the row's id column.
 */
package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.SfSystemException;
import com.jalvinex.sf.common.filter.StringFilter;
import com.jalvinex.sf.server.services.core.DataList;
import com.jalvinex.sf.server.services.core.DataRow;
import com.jalvinex.sf.server.services.field.UserValueDO;
import com.jalvinex.sf.server.types.ValueMap;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The export job: a NOT_EQUALS filter on the "fruit" column, through each export type.
 */
public class ExportHelperTest
{
   /**
    * These are the data columns, exported in order; the third header, URL, has no data column and
    * is filled from the id column.
    */
   private static final String[] COLUMNS = {"title", "fruit"};
   private static final String[] ID_COLUMNS = {"id"};
   private static final String[] COLUMN_NAMES = {"Title", "Fruit", "URL"};

   private DataList<DataRow> fruitList()
   {
      DataList<DataRow> list = new DataList<DataRow>();
      list.add(row("artf1", "First", "apple"));
      list.add(row("artf2", "Second", "pear"));
      list.add(row("artf3", "Third", null));
      return list;
   }

   private static DataRow row(String id, String title, String fruit)
   {
      DataRow row = new DataRow();
      row.setColumnData("id", id);
      row.setColumnData("title", title);
      row.setColumnData("fruit", fruit);
      return row;
   }

   private String export(String type)
   {
      // The filterable is handed this test object, and the filter reads the fruit column through
      // it. Under NOT_EQUALS, the null fruit of artf3 does not match "apple", so that row is kept.
      StringFilter filter = StringFilter.newNotEqualsFilter(new FruitStringFilterable(this), "apple");
      return ExportHelper.getExportFromDataList(type, filter, fruitList(), null, null, COLUMNS, ID_COLUMNS,
            COLUMN_NAMES, "http://sf.example", Locale.US, null, "MM/dd/yyyy", TimeZone.getTimeZone("UTC"));
   }

   @Test
   public void notEqualsFilterDropsMatchingRowsInEveryFormat()
   {
      // Every field is quoted and each line ends in CRLF; the null fruit becomes an empty quoted
      // field.
      assertEquals("\"Title\",\"Fruit\",\"URL\"\r\n"
            + "\"Second\",\"pear\",\"http://sf.example/sf/go/artf2\"\r\n"
            + "\"Third\",\"\",\"http://sf.example/sf/go/artf3\"\r\n", export(ExportHelper.EXPORT_TYPE_CSV));
      assertEquals("\"Title\"\t\"Fruit\"\t\"URL\"\r\n"
            + "\"Second\"\t\"pear\"\t\"http://sf.example/sf/go/artf2\"\r\n"
            + "\"Third\"\t\"\"\t\"http://sf.example/sf/go/artf3\"\r\n",
            export(ExportHelper.EXPORT_TYPE_TAB_DELIMITED));

      String xml = export(ExportHelper.EXPORT_TYPE_XML);
      String second = "  <element>\n"
            + "    <field>\n      <field-name>Title</field-name>\n      <field-value>Second</field-value>\n    </field>\n"
            + "    <field>\n      <field-name>Fruit</field-name>\n      <field-value>pear</field-value>\n    </field>\n"
            + "    <field>\n      <field-name>URL</field-name>\n"
            + "      <field-value>http://sf.example/sf/go/artf2</field-value>\n    </field>\n  </element>\n";
      // Splitting on <element> gives one more piece than there are elements, so 2 means two rows
      // survived the filter.
      assertEquals(2, xml.split("<element>").length - 1);
      assertTrue(xml.contains(second));
      assertFalse(xml.contains("apple"));
      assertTrue(xml.endsWith("</datalist>\n"));
   }

   @Test
   public void xmlExportsMultiValueFieldsByKeyAndKeepsSupplementaryCharacters()
   {
      ValueMap multiselect = new ValueMap();
      // Column names such as multiselect-colors and user-owners read the key after the dash from
      // the multiselect map or the user map of the row.
      multiselect.put("colors", new String[] {"red", "blue"});
      ValueMap users = new ValueMap();
      users.put("owners", new UserValueDO[] {new UserValueDO("Zed"), new UserValueDO("amy")});
      DataRow row = new DataRow();
      row.setColumnData("title", "smile \uD83D\uDE00");
      row.setColumnData("multiselect", multiselect);
      row.setColumnData("user", users);
      DataList<DataRow> list = new DataList<DataRow>();
      list.add(row);

      String xml = ExportHelper.getXmlFromDataList(null, list, null, null,
            new String[] {"title", "multiselect-colors", "user-owners"}, new String[0],
            new String[] {"Titel", "Farben", "Besitzer"}, "http://sf.example", Locale.US, null, "MM/dd/yyyy",
            TimeZone.getTimeZone("UTC"));
      assertTrue(xml.contains("<field-value>smile \uD83D\uDE00</field-value>"));
      assertTrue(xml.contains("<field-name>Farben</field-name>\n      <field-value>red</field-value>\n"
            + "      <field-value>blue</field-value>\n"));
      // The user values are reordered: given Zed then amy, they are written amy then Zed, while
      // the multiselect values keep red before blue.
      assertTrue(xml.contains("<field-name>Besitzer</field-name>\n      <field-value>amy</field-value>\n"
            + "      <field-value>Zed</field-value>\n"));
   }

   @Test
   public void unknownExportTypeIsRefused()
   {
      try
      {
         // A string that is no known export type makes the helper throw SfSystemException.
         export(".pdf");
         fail("an unknown export type must be refused");
      }
      catch (SfSystemException expected)
      {
         // refused as the helper logs it
      }
   }
}

package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.SfSystemException;
import com.jalvinex.sf.common.filter.StringFilter;
import com.jalvinex.sf.common.logger.Logger;
import com.jalvinex.sf.i18n.Localizer;
import com.jalvinex.sf.server.services.core.DataList;
import com.jalvinex.sf.server.services.core.DataListIterator;
import com.jalvinex.sf.server.services.field.UserValueDO;
import com.jalvinex.sf.server.types.EnumeratedType;
import com.jalvinex.sf.server.types.ObjectKey;
import com.jalvinex.sf.server.types.SfKey;
import com.jalvinex.sf.server.types.TaskMgrApplication;
import com.jalvinex.sf.server.types.TrackerApplication;
import com.jalvinex.sf.server.types.ValueMap;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * A helper class for exporting DataLists
 */
public class ExportHelper
{

    public static final String EXPORT_TYPE_CSV = ".csv";
    
    public static final String EXPORT_TYPE_TAB_DELIMITED = ".txt";
    
    public static final String EXPORT_TYPE_XML = ".xml";
    
    public static final String EXPORT_APP_TRACKER_REPORT = "tracker_report";
    
    public static final String EXPORT_APP_TASK_REPORT = "task_report";
    
    private static final String EXPORT_APP_TRACKER = "tracker";

    private static final String EXPORT_APP_TASKMGR = "taskmgr";
    
    private static final String EXPORT_APP_PLANNING = "planning";
    
    private static final String KEY_UNASSIGNED = "common.nobody.text";
    
    private static final String KEY_NOUSER = "common.nouser";
    
    private static final String COLUMN_TASK_STATUS = "status";
    
    private static final String COLUMN_TASK_ASSIGNED_TO_FULLNAME = "assignedToFullName";
    
    private static final String COLUMN_TASK_INCLUDE_WEEKENDS = "includeWeekends";
 
    private static final String COLUMN_TRACKER_ASSIGNED_TO_FULLNAME = "assignedToFullname";
    
    private static final String COLUMN_TRACKER_AUTOSUMMING = "autosumming";
    
    private static final Logger smLogger = Logger.getLogger(ExportHelper.class);
    
    private static final String XML_DATA_LIST_BEGIN = "<datalist>\n";
    private static final String XML_ELEMENT_BEGIN = "  <element>\n";
    private static final String XML_FIELD_BEGIN = "    <field>\n";
    private static final String XML_FIELD_NAME_BEGIN = "      <field-name>";
    private static final String XML_FIELD_NAME_END = "</field-name>\n";
    private static final String XML_FIELD_VALUE_BEGIN = "      <field-value>";
    private static final String XML_FIELD_VALUE_END = "</field-value>\n";
    private static final String XML_FIELD_END = "    </field>\n";
    private static final String XML_ELEMENT_END = "  </element>\n";
    private static final String XML_DATA_LIST_END = "</datalist>\n";
    
    public static String getExportFromDataList(String exportType, StringFilter filter, DataList dataList, Map disabledFieldMap,
            String disabledFieldsKeyColumnName, String[] columns, String[] idColumns, String[] columnNames,
            String urlContext, Locale locale, String application, String dateFormat,
            TimeZone timezone)
    {
        if (EXPORT_TYPE_CSV.equals(exportType))
        {
            return getCsvFromDataList(filter, dataList, disabledFieldMap, disabledFieldsKeyColumnName, columns,
                    idColumns, columnNames, urlContext, locale, application, dateFormat, timezone);
        }
        else if (EXPORT_TYPE_TAB_DELIMITED.equals(exportType))
        {
            return getTabbedDataFromDataList(filter, dataList, disabledFieldMap, disabledFieldsKeyColumnName, columns,
                    idColumns, columnNames, urlContext, locale, application, dateFormat, timezone);
        }
        else if (EXPORT_TYPE_XML.equals(exportType))
        {
            return getXmlFromDataList(filter, dataList, disabledFieldMap, disabledFieldsKeyColumnName, columns,
                    idColumns, columnNames, urlContext, locale, application, dateFormat, timezone);
        }
        else
        {
            smLogger.error("getExportFromDataList: invalid export type specified: " + exportType);
            throw new SfSystemException();
        }
    }
    
    /**
     * Make an XML document from the given DataList
     * 
     * @param filter
     *            filter to filter the data list on
     * @param dataList
     *            the DataList to use as the source
     * @param disabledFieldMap
     *            set of fields that are disabled on a per object basis
     * @param disabledFieldsKeyColumnName
     *            key column for the disabled fields lookup
     * @param columns
     *            the column names of the normal fields to put in the xml
     * @param idColumns
     *            the column names of fields that represent internal IDs,
     *            exported as go links
     * @param columnNames
     *            names to be assigned to the columns
     * @param urlContext
     *            context to prepend to the URL for links
     * @param locale
     *            locale to be used for localization
     * @param application
     *            the application name (used to determine localization of some column values)
     * @param datePattern
     *            the date display pattern for the locale
     * @param displayTimezone
     *            the timezone for submitted date fields
     * 
     * @return XML representation of the given StringFilter and data list
     */
    public static String getXmlFromDataList(StringFilter filter, DataList dataList, Map disabledFieldMap, 
                String disabledFieldsKeyColumnName, String[] columns, String[] idColumns, 
                String[] columnNames, String urlContext, Locale locale, String application,
                String datePattern, TimeZone displayTimezone)
    {
        DataListIterator iterator = dataList.getListIterator();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\"?>\n");
        buffer.append("<!DOCTYPE datalist PUBLIC \"-//Example Vendor//DTD DataList Export 1.1//EN\"\n");
        buffer.append("    \"http://vendor.example/sf/dtd/sf-datalist-export_1_1.dtd\">\n\n");
        buffer.append(XML_DATA_LIST_BEGIN);
   
   
        while (iterator.next())
        {        
            if (!passesFilter(filter, iterator))
            {
                continue;
            }
                
            String containerId = null;
            if (disabledFieldsKeyColumnName != null && disabledFieldMap != null)
            {
                ObjectKey containerKey = (ObjectKey) iterator.getColumnData(disabledFieldsKeyColumnName);
                if (containerKey != null)
                {
                   containerId = containerKey.getGuid();
                }
            }
            
            buffer.append(XML_ELEMENT_BEGIN);
            for (int i = 0; i < columns.length; i++)
            {
                String columnName = columnNames[i];  // I18N'd column name
                String column = columns[i];       // String for iterator          
                buffer.append(XML_FIELD_BEGIN);
                buffer.append(XML_FIELD_NAME_BEGIN);
                buffer.append(escapeStringForXml(columnName));
                buffer.append(XML_FIELD_NAME_END);
                
                if (column.startsWith("multiselect-"))
                {
                    Object rawValue = iterator.getColumnData("multiselect");
                    appendMultiSelectFieldsForXml(rawValue, column.substring("multiselect-".length()), buffer);
                } // multiple multi-selects are always put under the same 'multiselect' key
                else if (column.startsWith("user-"))
                {
                    Object rawValue = iterator.getColumnData("user");
                    appendMultiSelectFieldsForXml(rawValue, column.substring("user-".length()), buffer);
                } // multiple user selects are always put under the same 'user' key
                
                else
                {
                    Object rawValue = iterator.getColumnData(column);
                    String value = getStringForData(rawValue, disabledFieldMap, containerId, locale,
                            application, column, datePattern, displayTimezone);
                    buffer.append(XML_FIELD_VALUE_BEGIN);
                    buffer.append(escapeStringForXml(value));
                    buffer.append(XML_FIELD_VALUE_END);
                }
                buffer.append(XML_FIELD_END);
            }
            for (int i = 0; i < idColumns.length; i++)
            {
                String columnName = columnNames[columns.length + i];
                buffer.append(XML_FIELD_BEGIN);
                buffer.append(XML_FIELD_NAME_BEGIN);
                buffer.append(escapeStringForXml(columnName));
                buffer.append(XML_FIELD_NAME_END);
                buffer.append(XML_FIELD_VALUE_BEGIN);
                
                Object rawValue = iterator.getColumnData(idColumns[i]);
                String value = getStringForData(rawValue, disabledFieldMap, containerId, locale,
                        application, idColumns[i], datePattern, displayTimezone);
                String goURL = LinkUtil.getGoLink(urlContext, value);
                buffer.append(escapeStringForXml(goURL));
                buffer.append(XML_FIELD_VALUE_END);
                buffer.append(XML_FIELD_END);
            }
            buffer.append(XML_ELEMENT_END);
            
        }
        buffer.append(XML_DATA_LIST_END);
        if (smLogger.isDebugEnabled())
        {
            smLogger.debug("XML: " + buffer.toString());
        }
        
        return buffer.toString();
    }
    
    /**
     * Appends multi-select fields 
     * 
     * @param dataObject the ValueMap holding the field values
     * @param columnName the key of the field in the ValueMap
     * @param buffer the buffer to append to
     */
    private static void appendMultiSelectFieldsForXml(Object dataObject, String columnName, StringBuffer buffer)
    {
        if (!(dataObject instanceof ValueMap))
        {
            smLogger.error("Multiselect field in datalist is not a ValueMap: " + columnName);
            throw new SfSystemException("Multiselect field in datalist is not a ValueMap: " + columnName);
        }
        ValueMap valueMap = (ValueMap) dataObject;
        Object[] values = valueMap.get(columnName);
        if (values == null || values.length == 0)
        {
            buffer.append(XML_FIELD_VALUE_BEGIN);
            buffer.append(XML_FIELD_VALUE_END);
        }
        else
        {
            sortByUserFullName(values);
            for (Object rawValue : values)
            {
            	String value;
            	
                if (values instanceof UserValueDO[])
                {
                    value = ((UserValueDO) rawValue).getFullName();
                }
                else
                {
                    value = (String) rawValue;
                }
                buffer.append(XML_FIELD_VALUE_BEGIN);
                buffer.append(escapeStringForXml(value));
                buffer.append(XML_FIELD_VALUE_END);
            }
        }
        
    }

    /**
     * Make a comma separated list from the given DataList
     * 
     * @param filter
     *            filter to filter the data list on
     * @param dataList
     *            the DataList to use as the source
     * @param disabledFieldMap
     *            set of fields that are disabled on a per object basis
     * @param disabledFieldsKeyColumnName
     *            key column for the disabled fields lookup
     * @param columns
     *            the column names of the normal fields to put in the list
     * @param idColumns
     *            the column names of fields that represent internal IDs,
     *            exported as go links
     * @param columnNames
     *            names to be assigned to the columns
     * @param urlContext
     *            context to prepend to the URL for links
     * @param locale
     *            locale to be used for localization
     * @param application
     *            the application name (used to determine localization of some column values)
     * @param datePattern
     *            the date display pattern for the locale
     * @param displayTimezone
     *            the timezone for submitted date fields
     * 
     * @return comma separated list representation of the given DataList
     */
    public static String getCsvFromDataList(StringFilter filter, DataList dataList, Map disabledFieldMap,
            String disabledFieldsKeyColumnName, String[] columns, String[] idColumns, String[] columnNames,
            String urlContext, Locale locale, String application, String datePattern,
            TimeZone displayTimezone)
    {
        String quote = "\"";
        String quoteEscape = "\"";
        String comma = ",";
        String eol = "\r\n";
        return getDelimitedDataFromDataList(filter, dataList, disabledFieldMap, disabledFieldsKeyColumnName, columns,
                idColumns, columnNames, quote, quoteEscape, comma, eol, urlContext, locale, application, datePattern,
                displayTimezone);
    }

    /**
     * Make a tab separated list from the given DataList
     * 
     * @param filter
     *            filter to filter the data list on
     * @param dataList
     *            the DataList to use as the source
     * @param disabledFieldMap
     *            set of fields that are disabled on a per object basis
     * @param disabledFieldsKeyColumnName
     *            key column for the disabled fields lookup
     * @param columns
     *            the column names of the normal fields to put in the list
     * @param idColumns
     *            the column names of fields that represent internal IDs,
     *            exported as go links
     * @param columnNames
     *            names to be assigned to the columns
     * @param urlContext
     *            context to prepend to the URL for links
     * @param locale
     *            locale to be used for localization
     * @param application
     *            the application name (used to determine localization of some column values)
     * @param datePattern
     *            the date display pattern for the locale
     * @param displayTimezone
     *            the timezone for submitted date fields
     * 
     * @return tab separated list representation of the given DataList
     */
    public static String getTabbedDataFromDataList(StringFilter filter, DataList dataList, Map disabledFieldMap,
            String disabledFieldsKeyColumnName, String[] columns, String[] idColumns, String[] columnNames,
            String urlContext, Locale locale, String application, String datePattern,
            TimeZone displayTimezone)
    {
        String quote = "\"";
        String quoteEscape = "\"";
        String tab = "\t";
        String eol = "\r\n";
        return getDelimitedDataFromDataList(filter, dataList, disabledFieldMap, disabledFieldsKeyColumnName, columns,
                idColumns, columnNames, quote, quoteEscape, tab, eol, urlContext, locale, application, datePattern,
                displayTimezone);
    }

    /**
     * Make a delimited list from the given DataList
     * 
     * @param filter
     *            filter to filter the data list on
     * @param dataList
     *            the DataList to use as the source
     * @param disabledFieldMap
     *            set of fields that are disabled on a per object basis
     * @param disabledFieldsKeyColumnName
     *            key column for the disabled fields lookup
     * @param columns
     *            the column names of the normal fields to put in the delimited list
     * @param idColumns
     *            the column names of fields that represent internal IDs,
     *            exported as go links
     * @param columnNames
     *            names to be assigned to the columns
     * @param quote
     *            quote string wrapped around each value
     * @param quoteEscape
     *            string put before each quote inside a value
     * @param delimiter
     *            delimiter string (constant)
     * @param eol
     *            end of line character
     * @param urlContext
     *            context to prepend to the URL for links
     * @param locale
     *            locale to be used for localization
     * @param application
     *            the application name (used to determine if any extra
     *            treatment needs to be done to the column values to present them
     *            in an internationalized way)
     * @param datePattern
     *            the date display pattern for the locale
     * @param displayTimezone
     *            the timezone for submitted date fields
     * @return delimited list representation of the given DataList
     */
    private static String getDelimitedDataFromDataList(StringFilter filter, DataList dataList,
            Map disabledFieldMap, String disabledFieldsKeyColumnName, String[] columns, String[] idColumns,
            String[] columnNames, String quote, String quoteEscape, String delimiter, String eol, String urlContext,
            Locale locale, String application, String datePattern,
            TimeZone displayTimezone)
    {
        DataListIterator iterator = dataList.getListIterator();
        StringBuffer buffer = new StringBuffer();
        buffer.append(getDelimitedRow(columnNames, quote, quoteEscape, delimiter, eol));
        while (iterator.next())
        {
            if (!passesFilter(filter, iterator))
            {
                continue;
            }

           String containerId = null;
           if (disabledFieldsKeyColumnName != null)
           {
            
            ObjectKey containerKey = (ObjectKey) iterator.getColumnData(disabledFieldsKeyColumnName);
            if (containerKey != null)
            {
                containerId = containerKey.getGuid();
            }
            }
           String[] row = new String[columns.length + idColumns.length]; 
           for (int i = 0; i < columns.length; i++)
            {
                String column = columns[i];  // column name travelling in the iterator
                                                                    
                Object rawValue;
                if (column.startsWith("multiselect"))
                {
                    rawValue = iterator.getColumnData("multiselect");
                } // multiple multi-selects are always put under the same 'multiselect' key
                else if (column.startsWith("user"))
                {
                    rawValue = iterator.getColumnData("user");
                } // multiple user selects are always put under the same 'user' key
                else
                {
                rawValue = iterator.getColumnData(column);
                }
                String value = getStringForData(rawValue, disabledFieldMap, containerId, locale,
                        application, column, datePattern, displayTimezone);
                row[i] = value;
            }
            
            for (int i = 0; i < idColumns.length; i++)
            {
                String idColumn = idColumns[i];
                Object rawValue = iterator.getColumnData(idColumn);
                String value = getStringForData(rawValue, disabledFieldMap, containerId, locale,
                        application, idColumns[i], datePattern, displayTimezone);
                row[columns.length + i] = LinkUtil.getGoLink(urlContext, value);
            }
            buffer.append(getDelimitedRow(row, quote, quoteEscape, delimiter, eol));
        }
        
        return buffer.toString();
    }

    private static String getDelimitedRow(Object[] row, String quote, String quoteEscape, String delimiter, String eol)
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < row.length; i++)
        {
            String value = (String) row[i];
            buffer.append(quote);
            buffer.append(value.replaceAll(quote, quoteEscape+quote));
            buffer.append(quote);
            if (i < (row.length - 1))
            {
                buffer.append(delimiter);
            }
            else
            {
                buffer.append(eol);
            }
        }

        return buffer.toString();
    }

    /**
     * Returns the string used to desribe the specified object for a export.
     * 
     * @param o
     *            the object
     * @param disabledFieldMap
     *            set of fields that are disabled on a per object basis
     * @param containerId
     *            container ID for lookup in disabled field map
     * @param locale
     *            locale in which to publish the value
     * @param application
     *            the application name (used to determine if any extra
     *            treatment needs to be done to the column values to present them
     *            in an internationalized way)
     * @param column  iteration name of this column
     * @param datePattern
     *            the date display pattern for the locale
     * @param displayTimezone
     *            the timezone for submitted date fields
     * 
     * @return the string used to describe the specified object for a export
     */
    public static String getStringForData(Object o, Map disabledFieldMap, String containerId, Locale locale, 
                    String application, String column, String datePattern,
                    TimeZone displayTimezone)
    {
        if (o == null)
        {
            return "";
        }
        else
        {
            boolean isDisabled = false;
            if (disabledFieldMap != null && containerId != null)
            {
                Set fieldNames = (Set) disabledFieldMap.get(containerId);
                if (fieldNames != null)
                {
                    isDisabled = fieldNames.contains(column);
                }
            }
            if (isDisabled)
            {
                return "";
            }
            else if (o instanceof String)
            {
                // to localize the Unassigned value, we need to know the
                // application and that we're dealing with the appropriate
                // assignedTo field

                if (application != null && column != null)
                {
                    if ((application.equals(EXPORT_APP_TRACKER) || application.equals(EXPORT_APP_TRACKER_REPORT) || application.equals(EXPORT_APP_PLANNING))
                            && column.equals(COLUMN_TRACKER_ASSIGNED_TO_FULLNAME)
                            && "No user".equals(o))
                    {
                        return Localizer.getLocalizedCommonString(KEY_UNASSIGNED, locale);

                    }
                    else if ((application.equals(EXPORT_APP_TASK_REPORT) || application.equals(EXPORT_APP_TASKMGR)) 
                            && column.equals(COLUMN_TASK_STATUS))
                    {
                        return Localizer.getLocalizedApplicationString("Task.status.value." + o, TaskMgrApplication.getName(), locale);
                    }
                    else if (column.equals(COLUMN_TASK_ASSIGNED_TO_FULLNAME)
                            && "No user".equals(o))
                    {
                        return Localizer.getLocalizedCommonString(KEY_NOUSER, locale);
                    }
                }
                return (String) o;
            }
            else if (o instanceof Integer)
            {
                return String.valueOf(o);
            }
            else if (o instanceof SfKey)
            {
                return ((SfKey) o).getGuid();
            }
            else if (o instanceof Boolean)
            {
                if ((application.equals(EXPORT_APP_TASK_REPORT) || application.equals(EXPORT_APP_TASKMGR)) 
                    && column.equals (COLUMN_TASK_INCLUDE_WEEKENDS))
                {
                    return Localizer.getLocalizedApplicationString(
                             "Task.includeWeekends.short." + String.valueOf(o),
                             TaskMgrApplication.getName(), locale);
                }
                else if (column.equals(COLUMN_TRACKER_AUTOSUMMING))
                {
                    return Localizer.getLocalizedApplicationString(
                            "Artifact.autosumming.export.value."+ o,
                            TrackerApplication.getName(), locale);
                }
                else
                {
                    return String.valueOf(o);
                }
            }
            else if (o instanceof Date)
            {
                DateFormat dateFormat = new SimpleDateFormat(datePattern);
                if ("submittedDate".equals(column) || "lastModifiedDate".equals(column)
                    || "closeDate".equals(column))
                {
                    // these date fields are shown in the user's timezone
                    dateFormat.setTimeZone(displayTimezone);
                }
                String formattedDate = dateFormat.format((Date) o); 
                if (column.startsWith("d"))
                {
                    //if it is a System Date we have to chop the time part because we just need date
                    return formattedDate.split(" ")[0];
                }
                else
                {
                   return formattedDate;
                }

            }
            else if (o instanceof EnumeratedType)
            {
                return ((EnumeratedType) o).getValue();
            }
            else if (o instanceof List)
            {
                // for exports, lists become a comma separated list

                List l = (List) o;
                StringBuffer result = new StringBuffer();
                for (Object item : l)
                {
                    if (result.length() > 0)
                    {
                        result.append(", ");
                    }
                    result.append(item.toString());
                }
                return result.toString();
            }
            else if (o instanceof ValueMap)
            {
                if (!column.startsWith("multiselect-") &&
                    !column.startsWith("user-"))
                {
                    smLogger.error("ValueMap in datalist was not a multiselect or user field: " + column);
                    throw new SfSystemException("ValueMap in datalist was not a multiselect or user field: " + column);
                }
                
                int index = 0;
                
                if (column.startsWith("multiselect"))
                {
                    index = "multiselect-".length();
                }
                else if (column.startsWith("user"))
                {
                    index = "user-".length();
                }
                
                // the key is the column name minus the prefix
                String fieldName = column.substring(index);
                
                return getStringForValueMap((ValueMap) o, fieldName);
            }
            else
            {
                smLogger.error("unhandled data type in datalist: " + o.getClass());
                throw new SfSystemException();
            }
        }
    }

    /**
     * Returns the string used to desribe the specified object for a report.
     * 
     * @param o
     *            the object
     * @return the string used to describe the specified object for a report
     */
    public static String getStringForData(Object o)
    {
        if (o == null)
        {
            return "";
        }
        else if (o instanceof String)
        {
            return ((String) o);
        }
        else if (o instanceof Integer)
        {
            return String.valueOf(o);
        }
        else if (o instanceof SfKey)
        {
            return ((SfKey) o).getGuid();
        }
        else if (o instanceof Boolean)
        {
            return String.valueOf(o);
        }
        else if (o instanceof Date)
        {
            return o.toString();
        }
        else if (o instanceof EnumeratedType)
        {
            return ((EnumeratedType) o).getValue(); 
        }
        else
        {
            smLogger.error("unhandled data type in datalist: " + o.getClass());
            throw new SfSystemException();
        }
    }
    
    public static String getStringForValueMap(ValueMap valueMap, String key)
    {
        Object[] values = valueMap.get(key);
        if (values == null)
        {
            return "";
        }
        else if (values instanceof UserValueDO[] ||
                 values instanceof String[])
        {
            sortByUserFullName(values);
            StringBuffer valueBuffer = new StringBuffer();
            for (int i = 0; i < values.length; i++)
            {
                // set the value, escaping any commas
                if (i != 0)
                {
                    valueBuffer.append(",");
                }
                
                String value;
                
                if (values instanceof UserValueDO[])
                {
                    value = ((UserValueDO) values[i]).getFullName();
                }
                else
                {
                    value = (String)values[i];
                }
                
                value = value.replaceAll(",", "\\\\,");
                valueBuffer.append(value);
            }
            return valueBuffer.toString();
        }
        else
        {
            smLogger.error("unhandled data type in datalist: " + values.getClass());
            throw new SfSystemException();
        }
    }
    
    /**
     * Sorts the given values if they are UserValueDOs, using their 
     * full names as the sorting key.
     * 
     * @param values the values to sort in place
     */
    private static void sortByUserFullName(Object [] values)
    {
        if (values instanceof UserValueDO[])
        {
            Arrays.sort(values,
                    new Comparator()
                    {
                        @Override
                        public int compare(Object o1, Object o2)
                        {
                            String o1FullName = ((UserValueDO)o1).getFullName().toLowerCase();
                            String o2FullName = ((UserValueDO)o2).getFullName().toLowerCase();
                            return o1FullName.compareTo(o2FullName);
                        }
                    });
        }
    }
    
    /**
     * Escapes a string for safe use in an XML document. Characters that are
     * not allowed in XML are dropped.
     * 
     * @param s string to be escaped
     * 
     * @return escaped string
     */
    public static String escapeStringForXml(String s)
    {
        int strlen = s.length();
        StringBuffer result = new StringBuffer (strlen+1024);
        char lookChar = '\u0000';       
        
        for (int i = 0; i < strlen; i++)
        {
            lookChar = s.charAt (i);
            switch (lookChar)
            {
                case '<': result.append ("&lt;");
                          break;
                case '>': result.append ("&gt;");
                          break;
                case '"': result.append ("&#034;");
                          break;
                case '&': result.append ("&amp;");
                          break;
                default:  if ((lookChar == '\u0009') ||
                              (lookChar == '\n') ||
                              (lookChar == '\r') ||
                              ((lookChar >= '\u0020') && (lookChar <= '\ud7ff')) ||
                              ((lookChar >= '\ue000') && (lookChar <= '\ufffd')) ||
                              // a character above U+FFFF is a surrogate pair; its halves are kept together
                              Character.isSupplementaryCodePoint(s.codePointAt(i)) ||
                              Character.isSupplementaryCodePoint(s.codePointBefore(i + 1)))
                          {
                              result.append (lookChar);
                          }
                          break;
            }
        }            

        return result.toString();
    }
    
    /**
     * Unescapes a string that has been escaped for use in XML.  This
     * method only unescapes needed characters like <, &, and >.  The
     * escaping is not comprehensive.
     * @param s string to unescape
     * @return unescaped string
     */
    public static String unescapeStringFromXml(String s)
    {
        return s.replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&amp;", "&");
    }
    
    /** Returns true if the iterator reference to a DataListRow data passes the given filter */
    private static boolean passesFilter(StringFilter filter, DataListIterator iterator)
    {
        if (filter == null)
        {
            return true;
        }
        if (iterator.isBeforeFirst() || iterator.isAfterLast())
        {
            return false;

        }

        Object objectValue = iterator.getColumnData(filter.getTarget().getFieldName());
        String rowValue;
        if (objectValue instanceof ObjectKey)
        {
            rowValue = ((ObjectKey) objectValue).getGuid();
        }
        else
        {
            rowValue = objectValue == null ? null : objectValue.toString();
        }
        
        int filterMethod = filter.getMethod();
        
        if ((filterMethod != StringFilter.NOT_EQUALS) && (rowValue == null) && (filter.getMatch() == null))
        {
            return true;
        }
        switch (filterMethod)
        {
            case StringFilter.CONTAINS:
               if (rowValue != null)
               {
                    String match = (String) filter.getMatch();
                    return rowValue.toLowerCase().indexOf(match.toLowerCase()) >= 0;
               }
               break;

            case StringFilter.STARTS_WITH:
                if (rowValue != null)
                {
                    return rowValue.startsWith((String) filter.getMatch());
                }
                break;

            case StringFilter.ENDS_WITH:
                if (rowValue != null)
                {
                    return rowValue.endsWith((String) filter.getMatch());
                }
                break;

            case StringFilter.EQUALS:
                if (rowValue != null)
                {
                    return rowValue.equals(filter.getMatch());
                }
                break;
                
            case StringFilter.NOT_EQUALS:
                String filterMatch = (String) filter.getMatch();
                // passes when the row value and the match differ, with nulls taken into account
                if (((rowValue == null) && (filterMatch != null)) || ((rowValue != null) && (filterMatch == null)) ||
                    ((rowValue != null) && (!rowValue.equals(filterMatch))) ||
                    ((filterMatch != null) && (!filterMatch.equals(rowValue))))
                {
                    return true;
                }
                break;

            case StringFilter.IN:
               if (rowValue != null)
               {
                  String[] matches = (String[]) filter.getMatch();
                  for (String match : matches)
                  {
                     if (rowValue.equals(match))
                        return true;
                  }
               }
               break;

            default:
                return false;
        }
        return false;
    }
}

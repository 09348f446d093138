package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.filter.StringFilter;
import com.jalvinex.sf.common.filter.StringFilterable;

/**
 * Test filter target that offers the "fruit" column with the NOT_EQUALS operation.
 */
class FruitStringFilterable implements StringFilterable
{
final ExportHelperTest test;

   /**
    * @param test the owning test
    */
   FruitStringFilterable(ExportHelperTest test)
   {
      this.test = test;
   }

   @Override
   public String getFieldName()
   {
      return "fruit";
   }

   @Override
   public int[] getStringFilterOperations()
   {
      return new int[]{StringFilter.NOT_EQUALS};
   }
}

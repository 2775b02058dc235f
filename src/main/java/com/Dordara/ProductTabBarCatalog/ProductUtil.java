/*
 * Converts database category beans for three kinds of catalog into ProductCatalogVO rows. Each
 * converter keeps the input order, stamps a fixed product id and marks every row collapsed.
 */
package com.Dordara.ProductTabBarCatalog;

import com.Dordara.DBUtil.Bean.CalculatorCategoryBean;
import com.Dordara.DBUtil.Bean.DrugCategoryBean;
import com.Dordara.DBUtil.Bean.TestCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class ProductUtil {
	/**
	 * Test categories get product id 3. No level or new flag is copied, so those fields keep
	 * whatever ProductCatalogVO defaults to. An empty input gives an empty list, and a null input
	 * throws at the for-each.
	 */
	public static List<ProductCatalogVO> getTestCategoryToProductCatalog(List<TestCategoryBean> testCategoryVOs){
		List<ProductCatalogVO> productCatalogVOs = new ArrayList<ProductCatalogVO>();
		for (TestCategoryBean testCategoryVO : testCategoryVOs) {
			ProductCatalogVO productCatalogVO = new ProductCatalogVO();
			productCatalogVO.setId(testCategoryVO.getID());
			productCatalogVO.setParentid(testCategoryVO.getParentID());
			productCatalogVO.setCatalogName(testCategoryVO.getName());
			productCatalogVO.setProductid(3);
			productCatalogVO.setExpanded(false);
			productCatalogVO.setHasChild(testCategoryVO.isExistNextLevel());
			productCatalogVOs.add(productCatalogVO);
		}
		return productCatalogVOs;
	}
	
	/**
	 * Drug categories carry the most fields: the level from the database, the new flag and the
	 * publication date, with product id 5.
	 */
	public static List<ProductCatalogVO> getDrugCategoryToProductCatalog(List<DrugCategoryBean> drugCategoryVOs){
		List<ProductCatalogVO> productCatalogVOs = new ArrayList<ProductCatalogVO>();
		for (DrugCategoryBean drugCategoryVO : drugCategoryVOs) {
			ProductCatalogVO productCatalogVO = new ProductCatalogVO();
			productCatalogVO.setId(drugCategoryVO.getID());
			productCatalogVO.setParentid(drugCategoryVO.getParentID());
			productCatalogVO.setCatalogName(drugCategoryVO.getName());
			// This copied level decides the adapter's indentation until an expansion overwrites
			// it.
			productCatalogVO.setCataloglevel(drugCategoryVO.getCataloglevel());
			productCatalogVO.setExpanded(false);
			productCatalogVO.setHasChild(drugCategoryVO.isExistNextLevel());
			productCatalogVO.setNew(drugCategoryVO.isNew());
			productCatalogVO.setProductid(5);
			productCatalogVO.setPubDate(drugCategoryVO.getPubDate());
			productCatalogVOs.add(productCatalogVO);
		}
		return productCatalogVOs;
	}
	
	/**
	 * Calculator categories get product id 7 and, like test categories, no level.
	 */
	public static List<ProductCatalogVO> getCalculatorCategoryToProductCatalog(List<CalculatorCategoryBean> calculatorCategoryVOs){
		List<ProductCatalogVO> productCatalogVOs = new ArrayList<ProductCatalogVO>();
		for (CalculatorCategoryBean calculatorCategoryVO : calculatorCategoryVOs) {
			ProductCatalogVO productCatalogVO = new ProductCatalogVO();
			productCatalogVO.setId(calculatorCategoryVO.getID());
			productCatalogVO.setParentid(calculatorCategoryVO.getParentID());
			productCatalogVO.setCatalogName(calculatorCategoryVO.getName());
			productCatalogVO.setProductid(7);
			productCatalogVO.setExpanded(false);
			productCatalogVO.setHasChild(calculatorCategoryVO.isExistNextLevel());
			productCatalogVOs.add(productCatalogVO);
		}
		return productCatalogVOs;
	}
}

/*
 * Abstract holder for a group of filters, with the joining word supplied by subclasses through
 * getCombinerType. add takes the primary key alias and object type from the first nested combiner
 * or SearchFilter that carries them and rejects later ones that conflict. The object also carries
 * text-search flags, the selected projects and, once a setRBACParameters overload has been called,
 * access-control settings in an inner object. The RBAC getters read that object directly, so one
 * of those setters must run before them.
 */
package com.jalvinex.sf.common.filter;

import com.jalvinex.sf.common.SfSystemException;
import com.jalvinex.sf.server.services.access.rbac.Operation;
import com.jalvinex.sf.server.types.FolderPath;
import com.jalvinex.sf.server.types.ObjectType;
import com.jalvinex.sf.server.types.ProjectPath;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class FilterCombiner implements Filter
{
	public static final String AND = "AND";
    public static final String OR  = "OR"; 
    
   
	/**
     * Holds Filters
     */
    protected Set mFilterSet = new LinkedHashSet();
    private ProjectPath[] mProjectsSelected;
    private boolean mSearchObject;
    private boolean mSearchComments;
    private boolean mSearchAttachments;
    private String mQueryStringForAttachmentComment;
    private String mPkAlias = null;
    private String mPkAliasForSearchCommentAttachment = null;
    private ObjectType mObjectType = null;
    private ObjectType mObjectTypeForSearchCommentAttachment = null;

    private RBACParameters mRbacParameters = null;

    
    /**
     * Sets the search flags and the query string for comment and attachment searches; the
     * no-argument constructor leaves the flags false and the string null.
     */
    public FilterCombiner(String queryStringForAttachmentComment, boolean searchObject, boolean searchComments, boolean searchAttachments)
    {
		mSearchObject = searchObject;
		mSearchComments = searchComments;
		mSearchAttachments = searchAttachments;
		mQueryStringForAttachmentComment = queryStringForAttachmentComment;
    }

    public FilterCombiner()
    {
    }
   
   
	/**
     * Sets the whereArray attribute of the FilterCombiner object
     * @param filterArray  The new whereArray value
     */
    void setWhereArray(Filter[] filterArray) 
    {
        // Each entry goes through add, so nulls and empty combiners are skipped and alias and
        // object type checks apply; a null array throws NullPointerException.
        for (int i = 0; i < filterArray.length; i++) 
        {
            Filter filter = filterArray[i];
            add(filter);
        }
    }



	/**
     * Method add
     *
     * @param filter   a Filter
     * @return boolean
     */
    public boolean add(Filter filter) 
    {
        // Null is refused and false returned without changing any state.
        if (filter == null) 
        {
        	return false;
        }
        
        if (filter instanceof FilterCombiner)
        {
        	FilterCombiner filterCombiner = (FilterCombiner) filter;
        	// An empty nested combiner adds no condition, so it is dropped and false returned.
        	if (filterCombiner.size() == 0)
        	{
        		return false;
        	}
        	
        	// A null alias here takes the nested value even if that is also null; once set, a
        	// nested null alias is accepted and only a different non-null one fails. For example,
        	// alias "a" with nested "b" throws, while nested null passes.
        	if (mPkAlias == null)
        	{
        		mPkAlias = filterCombiner.getPkAlias();
        	}
        	else if (filterCombiner.getPkAlias() != null && !mPkAlias.equals(filterCombiner.getPkAlias()))
        	{
        		throw new SfSystemException("pk alias differ " + filterCombiner.getPkAlias() + " - " + mPkAlias);
        	}
        	// Checked after the alias, so when this throws the alias may already have been taken
        	// from the same combiner.
        	if (mObjectType == null)
        	{
        		mObjectType = filterCombiner.getObjectType();
        	}
        	else if (filterCombiner.getObjectType() != null && !mObjectType.equals(filterCombiner.getObjectType()))
        	{
        		throw new SfSystemException("object type differ " + filterCombiner.getObjectType() + " - " + mObjectType);
        	}    	
        	
        }
        else if (filter instanceof SearchFilter)
        {
        	SearchFilter searchFilter = (SearchFilter) filter;
        	if (mPkAlias == null)
        	{
        		mPkAlias = searchFilter.getPkAlias();
        	}
        	else if (searchFilter.getPkAlias() != null && !mPkAlias.equals(searchFilter.getPkAlias()))
        	{
        		throw new SfSystemException("pk alias differ " + searchFilter.getPkAlias() + " - " + mPkAlias);
        	}
        	// A SearchFilter is handled like a nested combiner, taking the alias and object type
        	// when none are held yet.
        	if (mObjectType == null)
        	{
        		mObjectType = searchFilter.getObjectType();
        	}
        	// A plain if rather than else-if, but when mObjectType was just copied from this
        	// filter the comparison always passes.
        	if (searchFilter.getObjectType() != null && !mObjectType.equals(searchFilter.getObjectType()))
        	{
        		throw new SfSystemException("object type differ " + searchFilter.getObjectType() + " - " + mObjectType);
        	}    
        }
        
        // Filters of other classes skip the checks above; false means an equal filter was already
        // present, though alias and type may have been copied first.
        return mFilterSet.add(filter);
    }
    
    
    

	/**
     * Method remove
     *
     * @param filter    a Filter
     * @return  a boolean
     */
    public boolean remove(Filter filter) 
    {
        // Null or an absent filter gives false without touching the set.
        if (( filter == null ) || ( !mFilterSet.contains(filter) ))
        {
        	return false;
        }
        
        return mFilterSet.remove(filter);
    }
    
    
	/**
     * Gets the filterSet attribute of the FilterCombiner object
     * @return  The filterSet value
     */
    public Set getFilterSet() 
    {
        // The live set is returned, so additions through it bypass the null, empty and alias
        // checks in add.
        return mFilterSet;
    }
    
       

	/**
     * Method size
     *
     * @return  an int
     */
    public int size() 
    {
        return mFilterSet.size();
    }

    /**
     * Method getCombinerType
     *
     * @return  a String
     */
    public abstract String getCombinerType();

    /**
     * Method equals
     *
     * @param o an Object
     * @return  a boolean
     */
    public boolean equals(Object o) 
    {
        if (this == o) 
        {
        	return true;
        }
        if (!(o instanceof FilterCombiner)) 
        {
        	return false;
        }

        final FilterCombiner filterCombiner = (FilterCombiner) o;

        // Set equality here ignores insertion order, and search flags, aliases, object type and
        // RBAC settings take no part.
        if (mFilterSet != null ? !mFilterSet.equals(filterCombiner.mFilterSet) : filterCombiner.mFilterSet != null) 
        {
        	return false;
        }
        // Two combiners holding the same filters differ when their combiner types differ, such as
        // AND and OR.
        if (getCombinerType() != null ? !getCombinerType().equals(filterCombiner.getCombinerType()) : filterCombiner.getCombinerType() != null) 
        {
        	return false;
        }

        return true;
    }

    /**
     * Method hashCode
     *
     * @return an int
     */
    public int hashCode() 
    {
        int result;
        result = (mFilterSet != null ? mFilterSet.hashCode() : 0);
        // With a set hash of 10 and a type hash of 5 the result is 29 * 10 + 5 = 295.
        result = 29 * result + (getCombinerType() != null ? getCombinerType().hashCode() : 0);
        return result;
    }


    /**
     * Method getProjectsSelected
     *
     * @return projects selected
     */
    public ProjectPath[] getProjectsSelected() 
    {
        return mProjectsSelected;
    }

    /**
     * Method setProjectPathsSelected
     *
     * @param   pathsSelected  projects selected
     */
    public void setProjectPathsSelected(ProjectPath[] pathsSelected) 
    {
        // The array is stored as given, and any later change to it shows through
        // getProjectsSelected.
        mProjectsSelected = pathsSelected;
    }
    
    /**
     * Method isSearchObject
     *
     * @return if text query should be performed on the object table
     */
    public boolean isSearchObject() 
    {
        return mSearchObject;
    }	

    /**
     * Method isSearchComments
     *
     * @return if text query should be performed on the comment table
     */
    public boolean isSearchComments() 
    {
        return mSearchComments;
    }	   	
	
    /**
     * Method isSearchAttachments
     *
     * @return if text query should be performed on the attachment table
     */
    public boolean isSearchAttachments() 
    {
        return mSearchAttachments;
    }	   		

	/**
     * Method setPkAliasForSearchCommentAttachment
     * @param pkAliasForSearchCommentAttachment alias for search comment/Attachment table
     */
    public void setPkAliasForSearchCommentAttachment(String pkAliasForSearchCommentAttachment) 
    {
        mPkAliasForSearchCommentAttachment = pkAliasForSearchCommentAttachment;
    }	   		

	/**
	     * Method setObjectTypeForSearchCommentAttachment
	     * @param objectTypeForSearchCommentAttachment ObjectType for search comment/Attachment table
	     */
	    public void setObjectTypeForSearchCommentAttachment(ObjectType objectTypeForSearchCommentAttachment) 
	    {
	    	mObjectTypeForSearchCommentAttachment = objectTypeForSearchCommentAttachment;
	    }		
	    
	    
	    
	public ObjectType getObjectTypeForSearchCommentAttachment() 
	{
		return mObjectTypeForSearchCommentAttachment;
	}


	public String getPkAliasForSearchCommentAttachment() 
	{
		return mPkAliasForSearchCommentAttachment;
	}


	public String getPkAlias() 
	{
		return mPkAlias;
	}


	public void setPkAlias(String string) 
	{
		mPkAlias = string;
	}


	public ObjectType getObjectType() 
	{
		return mObjectType;
	}


	public void setObjectType(ObjectType type) {
		mObjectType = type;
	}

	/**
     * Return Query String for searching Comment and Attachment Entity 
     * @return QueryString
     */
    public String getQueryStringForAttachmentComment() 
    {
        return mQueryStringForAttachmentComment;
    }

    public void setRBACParameters(FolderPath context, ProjectPath projectPath, Operation operation, SearchFilterable folderPathFilter, SearchFilterable projectPathFilter, boolean isRootFolder, boolean isHierarchyTypeFolder)
    {
        // Each overload replaces any earlier RBAC settings rather than merging with them.
        this.mRbacParameters = new RBACParameters(context, projectPath, operation, folderPathFilter, projectPathFilter, isRootFolder, isHierarchyTypeFolder);
    }

    public void setRBACParameters(ProjectPath[] projectPaths, Operation operation, SearchFilterable folderPathFilter, SearchFilterable projectPathFilter, boolean isHierarchyTypeFolder)
    {
        this.mRbacParameters = new RBACParameters(projectPaths, operation, folderPathFilter, projectPathFilter, isHierarchyTypeFolder);
    }

    public void setRBACParameters(ProjectPath[] projectPaths)
    {
        // Only project paths are kept, and the parameters are marked as not applied in search;
        // operation, folder and filters stay unset.
        this.mRbacParameters = new RBACParameters(projectPaths);
    }

    /**
     * All RBAC getters below, and setOperation, throw NullPointerException when this returns
     * false.
     */
    public boolean hasRBACParameters()
    {
        return this.mRbacParameters != null;
    }

    public String getFolderFieldForRBAC()
    {
        // Null means no folder path filter was given; the field name comes from that filterable
        // otherwise.
        if (mRbacParameters.getFolderPathFilter() != null) {
            return mRbacParameters.getFolderPathFilter().getFieldName();
        }
        return null;
    }

    public String getProjectFieldForRBAC()
    {
        // Returns null when no project path filter was given, as with the projects-only overload.
        if (mRbacParameters.getProjectPathFilter() != null) {
            return mRbacParameters.getProjectPathFilter().getFieldName();
        }
        return null;
    }

    public boolean getIsRootFolder()
    {
        // False after the projects-only overload, and always true after the multi-project overload
        // with folder filters.
        return mRbacParameters.isRootFolder();
    }

    public Operation getOperation()
    {
        return mRbacParameters.getOperation();
    }

    public FolderPath getFolderPath()
    {
        // Null unless the single-project overload, which takes a folder context, was used.
        return mRbacParameters.getFolderPath();
    }

    public ProjectPath[] getProjectPaths()
    {
        return mRbacParameters.getProjectPaths();
    }

    public boolean isHierarchyTypeFolder()
    {
        return mRbacParameters.isHierarchyTypeFolder();
    }

    public boolean isRbacAppliedInSearch() {
        // True except after the projects-only overload.
        return mRbacParameters.isRbacAppliedInSearch();
    }

    public void setOperation(Operation operation)
    {
        // Changes the existing parameters in place instead of creating new ones.
        mRbacParameters.setOperation(operation);
    }

    /**
     * Non-static inner class, so each instance belongs to the enclosing combiner and is created
     * only through the setRBACParameters overloads.
     */
    private class RBACParameters
    {
        private FolderPath mFolderPath;
        private ProjectPath[] mProjectPaths;
        private boolean mIsRootFolder;
        private boolean mIsHierarchyTypeFolder;
        private Operation mOperation;
        private SearchFilterable mFolderPathFilter;
        private SearchFilterable mProjectPathFilter;
        /**
         * Starts true; only the projects-only constructor clears it.
         */
        private boolean mRbacAppliedInSearch = true;

        private RBACParameters(FolderPath folderPath, ProjectPath projectPath, Operation operation, SearchFilterable folderPathFilter, SearchFilterable projectPathFilter, boolean isRootFolder, boolean isHierarchyTypeFolder)
        {
            mFolderPath = folderPath;
            // The single project is wrapped in a one-element array so getProjectPaths returns an
            // array for every overload.
            mProjectPaths = new ProjectPath[1];
            mProjectPaths[0] = projectPath;
            mIsRootFolder = isRootFolder;
            mOperation = operation;
            mFolderPathFilter = folderPathFilter;
            mProjectPathFilter = projectPathFilter;
            mIsHierarchyTypeFolder = isHierarchyTypeFolder;
        }

        private RBACParameters(ProjectPath[] projectPaths, Operation operation, SearchFilterable folderPathFilter, SearchFilterable projectPathFilter, boolean isHierarchyTypeFolder)
        {
            mFolderPath = null;
            mProjectPaths = projectPaths;
            // With no folder path given, the search is treated as starting from the root folder.
            mIsRootFolder = true;
            mOperation = operation;
            mFolderPathFilter = folderPathFilter;
            mProjectPathFilter = projectPathFilter;
            mIsHierarchyTypeFolder= isHierarchyTypeFolder;
        }

        private RBACParameters(ProjectPath[] projectPaths) {
            mProjectPaths = projectPaths;
            mRbacAppliedInSearch = false;
        }

        public FolderPath getFolderPath() {
            return mFolderPath;
        }

        public ProjectPath[] getProjectPaths() {
            return mProjectPaths;
        }

        public boolean isRootFolder() {
            return mIsRootFolder;
        }

        public boolean isHierarchyTypeFolder() {
            return mIsHierarchyTypeFolder;
        }

        public Operation getOperation() {
            return mOperation;
        }

        public SearchFilterable getFolderPathFilter() {
            return mFolderPathFilter;
        }

        public SearchFilterable getProjectPathFilter() {
            return mProjectPathFilter;
        }

        public boolean isRbacAppliedInSearch() {
            return mRbacAppliedInSearch;
        }

        public void setOperation(Operation operation) {
            mOperation = operation;
        }
    }
}

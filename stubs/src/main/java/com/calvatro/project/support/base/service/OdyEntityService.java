// Stand-in for the platform's base entity service: list/page/get/add/update/delete of one table through
// its base DAO (com.calvatro.db.mybatis.BaseDao). Input entities are copied into new POs (beforeBatchAdd),
// rows into the view class; inserts fill unset companyId, isDeleted, create/update user and time, and
// deletes set isDeleted = 1 where the PO has that field (else remove the rows).
package com.calvatro.project.support.base.service;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BaseDao;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.user.client.api.UserContainer;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.GenericTypeResolver;
import org.springframework.transaction.annotation.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class OdyEntityService<T, V, P extends PageQueryArgs, Q2 extends QueryArgs, M extends BaseDao<T>>
        implements IBaseService<Long, T, IEntity, V, P, Q2> {

    private final Class<T> entityClass;
    private final Class<V> viewClass;

    @SuppressWarnings("unchecked")
    protected OdyEntityService() {
        Class<?>[] types = GenericTypeResolver.resolveTypeArguments(getClass(), OdyEntityService.class);
        this.entityClass = (Class<T>) types[0];
        this.viewClass = (Class<V>) types[1];
    }

    protected abstract M getMapper();

    /** The query for list/export arguments: the filters and sorts on the entity's table. */
    protected AbstractQueryFilterParam<?> toQueryFilterParam(Q2 args) {
        return args.getBuilder().buildParam(new EQ<>(entityClass, "t").withResultClass(viewClass));
    }

    protected AbstractQueryFilterParam<?> toQueryFilterParam(P args) {
        return args.getBuilder().buildParam(new EQ<>(entityClass, "t").withResultClass(viewClass));
    }

    /** Turns input entities into new POs (properties of the same name). */
    protected List<T> beforeBatchAdd(List<? extends IEntity> us) throws Exception {
        List<T> result = new ArrayList<>(us.size());
        for (IEntity u : us) {
            T po = BeanUtils.instantiateClass(entityClass);
            BeanUtils.copyProperties(u, po);
            result.add(po);
        }
        return result;
    }

    @Override
    public V getById(Long id) {
        T row = getMapper().get(new Q<T>().eq("id", id));
        return row == null ? null : toView(row);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<V> list(AbstractQueryFilterParam<?> param) {
        if (param instanceof EntityQueryParam && ((EntityQueryParam<?, ?>) param).getResultClass() != null) {
            return getMapper().listForEntity((EntityQueryParam<?, V>) param);
        }
        List<V> result = new ArrayList<>();
        for (T row : getMapper().list(param)) {
            result.add(toView(row));
        }
        return result;
    }

    @Override
    public List<V> list(Q2 args) {
        return list(toQueryFilterParam(args));
    }

    @Override
    public PageVO<V> listPage(AbstractQueryFilterParam<?> param, int page, int limit) {
        int count = getMapper().count(param);
        int current = Math.max(page, 1);
        param.limit((current - 1) * limit, limit);
        return new PageVO<>(list(param), count, current, limit);
    }

    @Override
    public PageVO<V> listPage(P args) {
        return listPage(toQueryFilterParam(args), args.getPage(), args.getLimit());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Long addWithTx(IEntity entity) throws Exception {
        T po = beforeBatchAdd(Collections.singletonList(entity)).get(0);
        fillForInsert(po);
        InsertParam<T> param = new InsertParam<>(po);
        getMapper().add(param);
        Object id = new BeanWrapperImpl(po).getPropertyValue("id");
        return id != null ? ((Number) id).longValue() : param.getId();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int updateWithTx(IEntity entity) throws Exception {
        T po = BeanUtils.instantiateClass(entityClass);
        BeanUtils.copyProperties(entity, po);
        BeanWrapper wrapper = new BeanWrapperImpl(po);
        Object id = wrapper.getPropertyValue("id");
        setIfWritable(wrapper, "updateTime", new Date());
        return getMapper().update(new UpdateParam<>(po, true).eq("id", id));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int deletesWithTx(Long[] ids) throws Exception {
        if (ids == null || ids.length == 0) {
            return 0;
        }
        T po = BeanUtils.instantiateClass(entityClass);
        BeanWrapper wrapper = new BeanWrapperImpl(po);
        if (!wrapper.isWritableProperty("isDeleted")) {
            return getMapper().delete(new Q<T>().in("id", Arrays.asList(ids)));
        }
        wrapper.setPropertyValue("isDeleted", 1);
        setIfWritable(wrapper, "updateTime", new Date());
        return getMapper().update(new UpdateParam<>(po, true).in("id", Arrays.asList(ids)));
    }

    protected V toView(T row) {
        if (viewClass.isInstance(row)) {
            return viewClass.cast(row);
        }
        V view = BeanUtils.instantiateClass(viewClass);
        BeanUtils.copyProperties(row, view);
        return view;
    }

    private static void fillForInsert(Object po) {
        BeanWrapper wrapper = new BeanWrapperImpl(po);
        Date now = new Date();
        setIfUnset(wrapper, "companyId", SystemContext.getCompanyId());
        setIfUnset(wrapper, "isDeleted", 0);
        setIfUnset(wrapper, "createTime", now);
        setIfUnset(wrapper, "updateTime", now);
        Long userId = UserContainer.getUserInfo().getUserId();
        String username = UserContainer.getUserInfo().getUsername();
        setIfUnset(wrapper, "createUserid", userId);
        setIfUnset(wrapper, "createUsername", username);
    }

    private static void setIfUnset(BeanWrapper wrapper, String property, Object value) {
        if (value != null && wrapper.isWritableProperty(property) && wrapper.isReadableProperty(property)
                && wrapper.getPropertyValue(property) == null) {
            wrapper.setPropertyValue(property, value);
        }
    }

    private static void setIfWritable(BeanWrapper wrapper, String property, Object value) {
        if (wrapper.isWritableProperty(property)) {
            wrapper.setPropertyValue(property, value);
        }
    }
}

/*
 * DeltaSpike Data repository for user accounts. It combines declared JPQL queries and a derived
 * delete with a criteria query that builds filtered, sorted, paged lists. The count and the page
 * query share one set of conditions from conditions(), so the total and the rows always agree.
 */
package com.norvanex.handelion.core.dal.repository;

import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.filter.UserAccountListFilter;
import com.norvanex.handelion.model.utils.EOrderingType;
import com.norvanex.handelion.model.utils.OrderByColumn;
import com.norvanex.handelion.model.utils.PageProperties;
import com.norvanex.handelion.model.utils.ResultList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.deltaspike.data.api.AbstractEntityRepository;
import org.apache.deltaspike.data.api.Query;
import org.apache.deltaspike.data.api.Repository;

/**
 * User accounts. getByUserName throws NoResultException for an unknown name.
 */
@Repository(forEntity = UserAccount.class)
public abstract class UserAccountRepository extends AbstractEntityRepository<UserAccount, Long> {

    @Query("select u from UserAccount u where u.userName = ?1")
    public abstract UserAccount getByUserName(String userName);

    /**
     * The fetch join returns one row per role, and distinct folds those rows back into a single
     * user.
     */
    @Query("select distinct u from UserAccount u left join fetch u.roles where u.userAccountId = ?1")
    public abstract UserAccount getByIdWithRoles(Long userAccountId);

    @Query("select distinct u from UserAccount u left join fetch u.roles left join fetch u.businessAccount where u.userAccountId = ?1")
    public abstract UserAccount getByIdWithAllDependencies(Long userAccountId);

    /**
     * Derived delete: it removes the users whose confirmed flag equals the argument and whose
     * createdOn is at or before the date.
     */
    public abstract void removeByConfirmedEqualAndCreatedOnLessThanEquals(boolean confirmed, Date createdOn);

    /**
     * One page of the users of a business account (all accounts when businessAccountId is null).
     * The keyword matches user name, e-mail or display name, nameLike the display name, both
     * case-insensitively; orderBy names entity attributes; pageIndex counts from 0, and no
     * itemsPerPage gives one page of everything.
     */
    public ResultList<UserAccount> getByFilter(UserAccountListFilter filter, Long businessAccountId) {
        CriteriaBuilder cb = entityManager().getCriteriaBuilder();

        // The count query needs its own root, because criteria roots belong to a single query;
        // that is why conditions() runs once for each query.
        CriteriaQuery<Long> countQuery = cb.createQuery(Long.class);
        Root<UserAccount> countRoot = countQuery.from(UserAccount.class);
        countQuery.select(cb.count(countRoot)).where(conditions(cb, countRoot, filter, businessAccountId));
        long total = entityManager().createQuery(countQuery).getSingleResult();

        CriteriaQuery<UserAccount> query = cb.createQuery(UserAccount.class);
        Root<UserAccount> root = query.from(UserAccount.class);
        query.select(root).where(conditions(cb, root, filter, businessAccountId));
        List<Order> orders = new ArrayList<>();
        if (filter.getOrderBy() != null) {
            for (OrderByColumn column : filter.getOrderBy()) {
                // Each column must name an entity attribute; an unknown name makes root.get throw
                // IllegalArgumentException.
                orders.add(column.getOrdering() == EOrderingType.DESC
                        ? cb.desc(root.get(column.getColumn())) : cb.asc(root.get(column.getColumn())));
            }
        }
        // With no columns the list is empty, no ordering is applied, and the database decides the
        // row order across pages.
        query.orderBy(orders);
        TypedQuery<UserAccount> typedQuery = entityManager().createQuery(query);

        PageProperties page = filter.getPageProperties();
        // When the results are not paged they form a single page, or zero pages when no row
        // matches.
        long pages = total > 0 ? 1 : 0;
        if (page != null && page.getItemsPerPage() > 0) {
            // The offset is pageIndex * itemsPerPage in int arithmetic: index 2 with 10 per page
            // starts at row 20.
            typedQuery.setFirstResult(page.getPageIndex() * page.getItemsPerPage());
            typedQuery.setMaxResults(page.getItemsPerPage());
            // Ceiling division: 25 rows at 10 per page gives (25 + 9) / 10 = 3 pages, and 0 rows
            // gives 0 pages.
            pages = (total + page.getItemsPerPage() - 1) / page.getItemsPerPage();
        }
        return new ResultList<>(typedQuery.getResultList(), filter.getOrderBy(), page, total, pages);
    }

    /**
     * Builds the restrictions for a given root. where() joins them with AND, so a business
     * account, a keyword and a name can all narrow the same list.
     */
    private Predicate[] conditions(CriteriaBuilder cb, Root<UserAccount> root, UserAccountListFilter filter,
            Long businessAccountId) {
        List<Predicate> predicates = new ArrayList<>();
        if (businessAccountId != null) {
            predicates.add(cb.equal(root.get("businessAccountId"), businessAccountId));
        }
        if (filter.getKeyword() != null && !filter.getKeyword().isEmpty()) {
            // The keyword is lowercased and wrapped in %, so 'Ann' matches 'joANNa'. A % or _
            // typed by the user acts as a LIKE wildcard.
            String pattern = "%" + filter.getKeyword().toLowerCase() + "%";
            predicates.add(cb.or(cb.like(cb.lower(root.get("userName")), pattern),
                    cb.like(cb.lower(root.get("email")), pattern),
                    cb.like(cb.lower(root.get("displayName")), pattern)));
        }
        if (filter.getNameLike() != null && !filter.getNameLike().isEmpty()) {
            // nameLike applies on top of the keyword, so a user must match both when both are
            // given.
            predicates.add(cb.like(cb.lower(root.get("displayName")), "%" + filter.getNameLike().toLowerCase() + "%"));
        }
        // An empty array leaves the query without restrictions, which matches every user.
        return predicates.toArray(new Predicate[0]);
    }
}

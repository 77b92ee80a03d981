/*
 * JPA mapping of a row of OAUTH1_ROLE: an integer id and a name of up to 40 characters, of which
 * only the name is exposed.
 */
package com.epages.oauth1.jpa;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "OAUTH1_ROLE")
public class RoleEntity {

	@Id
	@Column(name = "ID")
	private Integer id;

	@Column(name = "NAME", length = 40)
	private String name;

	public String getName() {
		return name;
	}

}
